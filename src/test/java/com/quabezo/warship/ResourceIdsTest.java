/*
 * Checks by reflection that the three generated resource tables hold consistent ids. In each
 * nested class except styleable, every id carries package byte 0x7f and one shared type byte, and
 * its entries run from zero with no gaps or repeats. Each styleable index constant must select its
 * attr's id from the array it belongs to, and each array must have exactly as many index constants
 * as slots. All three tables must hold equal constants under the same "type.name" keys. The tests
 * share only TABLES, and constants() and nested() serve them as helpers.
 */
package com.quabezo.warship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

/** Walks the three generated R classes by reflection, as their callers rely on them. */
public class ResourceIdsTest {

    /**
     * The order matters: theThreeTablesAgree compares each later table against TABLES[0].
     */
    private static final Class<?>[] TABLES = {
        com.quabezo.warship.R.class,
        com.quabezo.warship.resources.R.class,
        com.melvodor.lobi.sdk.rec.R.class,
    };

    /** Every static constant of every nested class, keyed "type.name"; int[] values as lists. */
    private static Map<String, Object> constants(Class<?> table) throws IllegalAccessException {
        // A TreeMap keeps keys sorted. Arrays become lists because int[] equals compares identity,
        // so assertEquals on two equal arrays would fail while two lists compare element by
        // element.
        Map<String, Object> all = new TreeMap<>();
        for (Class<?> type : table.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // get(null) reads a field without an instance, which works only because the loop
                // skips non-static fields above.
                Object value = field.get(null);
                if (value instanceof int[]) {
                    List<Integer> list = new ArrayList<>();
                    for (int id : (int[]) value) {
                        list.add(id);
                    }
                    value = list;
                }
                all.put(type.getSimpleName() + "." + field.getName(), value);
            }
        }
        return all;
    }

    /**
     * Returns the first nested class with that simple name. A missing class fails the test with a
     * message instead of a later NullPointerException.
     */
    private static Class<?> nested(Class<?> table, String name) {
        for (Class<?> type : table.getDeclaredClasses()) {
            if (type.getSimpleName().equals(name)) {
                return type;
            }
        }
        throw new AssertionError(table.getName() + " has no class " + name);
    }

    @Test
    public void idsArePackedPerType() throws IllegalAccessException {
        for (Class<?> table : TABLES) {
            for (Class<?> type : table.getDeclaredClasses()) {
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                String where = table.getName() + "." + type.getSimpleName();
                Integer typeByte = null;
                Set<Integer> entries = new HashSet<>();
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    int id = field.getInt(null);
                    String at = where + "." + field.getName() + " = 0x" + Integer.toHexString(id);
                    // The unsigned shift leaves just the top byte, so 0x7f030005 gives 0x7f.
                    assertEquals(at + " is not in package 0x7f", 0x7f, id >>> 24);
                    if (typeByte == null) {
                        // The first static field sets the expected type byte for its class, so
                        // 0x7f030005 fixes it at 0x03.
                        typeByte = (id >>> 16) & 0xff;
                    }
                    assertEquals(at + " has another type byte", typeByte.intValue(), (id >>> 16) & 0xff);
                    // The set keys on the low 16 bits, and add returns false when an entry
                    // repeats.
                    assertTrue(at + " repeats an id", entries.add(id & 0xffff));
                }
                // The entries are distinct, so requiring every value from 0 to size-1 forces them
                // to be exactly 0..n-1. For example, {0, 1, 3} has size 3 and fails at entry 2.
                for (int entry = 0; entry < entries.size(); entry++) {
                    assertTrue(where + " skips entry " + entry, entries.contains(entry));
                }
            }
        }
    }

    @Test
    public void styleableIndexesPointAtTheirAttr() throws IllegalAccessException {
        for (Class<?> table : TABLES) {
            Class<?> attr = nested(table, "attr");
            Class<?> styleable = nested(table, "styleable");
            Map<String, int[]> arrays = new HashMap<>();
            for (Field field : styleable.getDeclaredFields()) {
                // Fields typed int[] are the arrays, and fields typed int are the index constants
                // handled below.
                if (field.getType() == int[].class) {
                    arrays.put(field.getName(), (int[]) field.get(null));
                }
            }
            Map<String, Integer> indexesPerArray = new HashMap<>();
            for (Field field : styleable.getDeclaredFields()) {
                if (field.getType() != int.class) {
                    continue;
                }
                String name = field.getName();
                String array = null;
                // The longest matching prefix wins. For lobi_ListRow_lobi_indexVisible, an array
                // named lobi_ListRow beats a shorter one named lobi that would also match.
                for (String candidate : arrays.keySet()) {
                    if (name.startsWith(candidate + "_")
                            && (array == null || candidate.length() > array.length())) {
                        array = candidate;
                    }
                }
                String at = table.getName() + ".styleable." + name;
                assertNotNull(at + " belongs to no array", array);
                int index = field.getInt(null);
                int[] ids = arrays.get(array);
                assertTrue(at + " = " + index + " lies outside " + array, index >= 0 && index < ids.length);
                int attrId;
                try {
                    // The attr name is what follows the array name and its underscore, here
                    // lobi_indexVisible. getField finds public fields only.
                    attrId = attr.getField(name.substring(array.length() + 1)).getInt(null);
                } catch (NoSuchFieldException e) {
                    throw new AssertionError(at + " names no attr", e);
                }
                assertEquals(at + " does not give the attr's id", attrId, ids[index]);
                indexesPerArray.merge(array, 1, Integer::sum);
            }
            // An array with no index constants counts as 0 and fails unless it is empty.
            for (Map.Entry<String, int[]> array : arrays.entrySet()) {
                assertEquals(table.getName() + ".styleable." + array.getKey() + " index constants",
                        array.getValue().length, indexesPerArray.getOrDefault(array.getKey(), 0).intValue());
            }
        }
    }

    @Test
    public void theThreeTablesAgree() throws IllegalAccessException {
        Map<String, Object> first = constants(TABLES[0]);
        for (int i = 1; i < TABLES.length; i++) {
            Map<String, Object> other = constants(TABLES[i]);
            // The union of keys means a constant present in only one table compares against null
            // and fails.
            Set<String> names = new HashSet<>(first.keySet());
            names.addAll(other.keySet());
            for (String name : names) {
                assertEquals(name + " in " + TABLES[0].getName() + " and " + TABLES[i].getName(),
                        first.get(name), other.get(name));
            }
        }
    }
}
