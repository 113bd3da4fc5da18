package com.lorlara.testsupport;

import java.lang.reflect.Field;

/**
 * Changes to the running backend's seed data (shop.json as it loaded it), for tests of what the app does with other
 * answers. The server may come from another sandbox's class loader, so its Gson objects are reached by reflection.
 */
public final class ShopSeed {
    private ShopSeed() {
    }

    /**
     * Sets {@code key} of the seed object at {@code path} ("" the root, "appUpdate", "splashes.0") to a String, Number or
     * Boolean, to an element an earlier call returned, or removes it (null); returns the element it held before.
     */
    public static Object set(String path, String key, Object value) {
        try {
            Object shop = TestBackend.shop();
            synchronized (shop) {
                Object o = field(shop, "seed");
                for (String step : path.isEmpty() ? new String[0] : path.split("\\.")) {
                    o = step.matches("\\d+") ? o.getClass().getMethod("get", int.class).invoke(o, Integer.parseInt(step))
                            : o.getClass().getMethod("get", String.class).invoke(o, step);
                }
                Object before = o.getClass().getMethod("get", String.class).invoke(o, key);
                Class<?> element = o.getClass().getClassLoader().loadClass("com.google.gson.JsonElement");
                if (value == null) {
                    o.getClass().getMethod("remove", String.class).invoke(o, key);
                } else if (element.isInstance(value)) {
                    o.getClass().getMethod("add", String.class, element).invoke(o, key, value);
                } else {
                    Class<?> type = value instanceof Boolean ? Boolean.class : value instanceof Number ? Number.class : String.class;
                    o.getClass().getMethod("addProperty", String.class, type).invoke(o, key, value);
                }
                return before;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of a part of the backend's state (a ShopState field, e.g. "feedback"), to check what it now holds. */
    public static String state(String name) {
        try {
            Object shop = TestBackend.shop();
            synchronized (shop) {
                return String.valueOf(field(shop, name));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
