/*
 * Checks MapsUtils.mapCapacity at each of its boundaries, and the key order and duplicate handling
 * of toMap.
 */
package stdlib.collections;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stdlib.Pair;

public class MapsUtilsTest {
    @Test
    public void sizesAndBuildsMaps() {
        assertEquals(-1, MapsUtils.mapCapacity(-1));
        assertEquals(3, MapsUtils.mapCapacity(2));
        // 3 is past the small-size branch, so it gives 3 / 0.75 + 1 = 5. The line above shows that
        // 2 gives 2 + 1 = 3.
        assertEquals(5, MapsUtils.mapCapacity(3));
        assertEquals(Integer.MAX_VALUE, MapsUtils.mapCapacity(1 << 30));

        // b appears twice: it keeps its first position but takes the later value 3.
        Map<String, Integer> map = MapsUtils.toMap(List.of(new Pair<>("b", 1), new Pair<>("a", 2), new Pair<>("b", 3)));
        assertEquals(List.of("b", "a"), new ArrayList<>(map.keySet()));
        assertEquals(3, (int) map.get("b"));
    }
}
