/*
 * Checks the CollectionsUtils helpers: building and normalizing lists, the overflow message,
 * sizeOrDefault, the changed flag of addAll, and toList and toSet. plain is used to reach the
 * paths taken when the input is not a Collection.
 */
package stdlib.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CollectionsUtilsTest {
    // An iterable that is not a collection.
    private static Iterable<String> plain(String... values) {
        // Each iterator() call makes a new iterator over the values, so the iterable can be walked
        // more than once.
        return () -> Arrays.asList(values).iterator();
    }

    @Test
    public void buildsAndConvertsCollections() {
        assertEquals(Arrays.asList("a", "b"), CollectionsUtils.listOf("a", "b"));
        assertTrue(CollectionsUtils.listOf().isEmpty());
        // A one-element ArrayList must become an equal singleton list. Only equality is checked,
        // not the list's type.
        assertEquals(Collections.singletonList("a"), CollectionsUtils.normalizeList(new ArrayList<>(List.of("a"))));
        assertEquals("Index overflow has happened.", assertThrows(ArithmeticException.class, CollectionsUtils::fail).getMessage());
        // A non-collection gives the default 7 even though it holds one element, because its size
        // is never counted.
        assertEquals(7, CollectionsUtils.sizeOrDefault(plain("a"), 7));
        assertEquals(2, CollectionsUtils.sizeOrDefault(List.of("a", "b"), 7));

        List<String> target = new ArrayList<>(List.of("a"));
        // Going through the element-by-element path, the call returns true once anything is added.
        // An empty iterable returns false and leaves target unchanged.
        assertTrue(CollectionsUtils.addAll(target, plain("b", "c")));
        assertFalse(CollectionsUtils.addAll(target, plain()));
        assertEquals(List.of("a", "b", "c"), target);

        // toList keeps both duplicates and the original order.
        assertEquals(List.of("b", "a", "b"), CollectionsUtils.toList(plain("b", "a", "b")));
        // toSet keeps first-seen order and drops the repeated b. The next line reaches the same
        // result through the Collection path, where a size of 3 sizes the set at mapCapacity(3) =
        // 5.
        assertEquals(List.of("b", "a"), new ArrayList<>(CollectionsUtils.toSet(plain("b", "a", "b"))));
        assertEquals(List.of("b", "a"), new ArrayList<>(CollectionsUtils.toSet(List.of("b", "a", "b"))));
    }
}
