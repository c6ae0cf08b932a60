/*
 * parse builds the root JSONObject, and fill creates the model and walks its class chain. Each
 * annotated public, non-static, non-final field is written from its key. ArrayList fields call
 * fill again for each object element, so nested models follow the same rules.
 */
package com.galnovik.toolkit.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Fills models from JSON through their NetJsonFiled fields (superclasses included). Fields are
 * String, int or ArrayList; a missing or wrong-typed key keeps the field's default.
 */
public class NetJsonParser {

    public static <M> M parse(String json, Class<M> cls) throws Exception {
        return fill(new JSONObject(json), cls);
    }

    private static <M> M fill(JSONObject json, Class<M> cls) throws Exception {
        // The model class, and every list item class, needs an accessible no-argument constructor;
        // otherwise the reflection exception leaves parse.
        M model = cls.newInstance();
        // Fields of the class itself are filled first, then each superclass's, stopping before
        // Object.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                NetJsonFiled ann = field.getAnnotation(NetJsonFiled.class);
                int mod = field.getModifiers();
                if (ann == null || !Modifier.isPublic(mod) || Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                String key = ann.name().length() > 0 ? ann.name() : field.getName();
                Object value = json.opt(key);
                // opt returns null for an absent key; an explicit JSON null is JSONObject.NULL and
                // is skipped too.
                if (value == null || value == JSONObject.NULL) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    // Numbers and booleans are stored as their text, e.g. 12 becomes "12"; nested
                    // objects and arrays leave the field unchanged.
                    if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                        field.set(model, value.toString());
                    }
                } else if (type == int.class) {
                    // intValue truncates fractions, so 3.9 gives 3; a numeric string such as " 42
                    // " is trimmed and parsed.
                    if (value instanceof Number) {
                        field.setInt(model, ((Number) value).intValue());
                    } else if (value instanceof String) {
                        try {
                            field.setInt(model, Integer.parseInt(((String) value).trim()));
                        } catch (NumberFormatException e) {
                            // not a number: the default stays
                        }
                    }
                } else if (type == ArrayList.class && value instanceof JSONArray && ann.objClassName().length() > 0) {
                    // Loaded and initialised through the model's class loader; an unknown name
                    // throws ClassNotFoundException out of parse.
                    Class<?> itemClass = Class.forName(ann.objClassName(), true, cls.getClassLoader());
                    JSONArray array = (JSONArray) value;
                    ArrayList<Object> list = new ArrayList<Object>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Elements that are not objects, such as numbers or nulls, are dropped
                        // rather than failing the list.
                        if (item != null) {
                            list.add(fill(item, itemClass));
                        }
                    }
                    field.set(model, list);
                }
            }
        }
        return model;
    }
}
