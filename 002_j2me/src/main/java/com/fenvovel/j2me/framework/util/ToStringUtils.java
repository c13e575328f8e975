/*
 * Produces an indented, multi-line text dump of an object's fields by reflection. The recursive
 * toString first builds a tree: a ValueObject per object, an Attribute per field holding either
 * text or a nested node, and a VectorValueObject with SimpleValueObject leaves for Vector
 * contents. The tree's own toString methods then render braces, brackets and indentation from the
 * tab string that was stored on each node as it was built. Values whose class simple name starts
 * with "Proto" are walked into, Vectors are expanded element by element, and anything else is
 * printed through its own toString.
 */
package com.fenvovel.j2me.framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ToStringUtils {

    private final static String TAB = "    ";

    public static String toString(Object obj) {
        if (obj == null)
            return "null";
        // Any exception from reflection or rendering makes the whole result an empty string
        // instead of propagating.
        try {
            String classType = obj.getClass().getSimpleName();
            return "\n" + classType + "\n" + toString2(obj).toString();
        } catch (Exception e) {
            return "";
        }

    }

    private static ValueObject toString2(Object obj) throws Exception {
        return toString(obj, "");
    }

    /**
     * Reads only the fields declared on the object's own class, not inherited ones; setAccessible
     * lets private fields be read. tab becomes the indentation prefix of the returned node.
     */
    private static ValueObject toString(Object obj, String tab)
            throws Exception {
        Field fields[] = obj.getClass().getDeclaredFields();

        ValueObject vo = new ValueObject();
        vo.setTab(tab);
        for (int i = 0; i < fields.length; i++) {

            Field field = fields[i];
            field.setAccessible(true);

            Object value = field.get(obj);
            Attribute eee = new Attribute();
            eee.setName(field.getName());
            // Static fields, and fields whose names start with "field" or "has", are left out of
            // the dump.
            if (field.getName().startsWith("field")
                    || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (field.getName().startsWith("has")) {
                continue;
            }
            if (value == null) {
                eee.setValue("null");
                vo.addAttribute(eee);
                continue;
            }
            Class clazz = value.getClass();
            String clazzName = clazz.getSimpleName();

            // A nested object is indented by the parent tab plus one TAB plus one space per
            // character of the field name: a field "header" under tab "" gets 4 + 6 = 10 spaces.
            if (clazzName.startsWith("Proto")) {
                eee.setValue(toString(value, tab + getTab()
                        + getEmpty(field.getName().length())));

            } else if (clazzName.startsWith("Vector")) {

                // Elements that useDefaultToString accepts become inline SimpleValueObject leaves;
                // Proto or Vector elements are walked recursively, indented by two TABs plus the
                // field-name width.
                Vector vv = (Vector) value;
                VectorValueObject v2 = new VectorValueObject();
                // This tab, 3 spaces wider than a nested field's tab, places the closing "]" when
                // the elements are multi-line.
                v2.setTab(tab + getTab() + getEmpty(field.getName().length() + 3));
                Enumeration enumeration = vv.elements();
                while (enumeration.hasMoreElements()) {
                    Object o = enumeration.nextElement();
                    if (useDefaultToString(o)) {
                        SimpleValueObject obj1 = new SimpleValueObject();
                        Attribute eee1 = new Attribute();
                        eee1.setValue(o);
                        obj1.addAttribute(eee1);
                        v2.addObject(obj1);
                    } else {
                        v2.addObject(toString(o, tab + getTab() + getTab()
                                + getEmpty(field.getName().length())));
                    }

                }
                eee.setValue(v2);

            } else {
                eee.setValue(value.toString());
            }
            vo.addAttribute(eee);
        }
        return vo;
    }

    /**
     * Null, and any class whose simple name starts with neither "Proto" nor "Vector", is printed
     * through its own toString; the choice rests only on the name prefix.
     */
    private static boolean useDefaultToString(Object oo) {
        if (oo == null) {
            return true;
        }
        String t = oo.getClass().getSimpleName();
        if (t.startsWith("Proto")) {
            return false;
        } else if (t.startsWith("Vector")) {
            return false;
        } else {
            return true;
        }
    }

    private static String getTab() {
        return TAB;
    }

    /**
     * Returns length spaces; zero or a negative length gives "".
     */
    private static String getEmpty(int length) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < length; i++) {
            s.append(" ");
        }
        return s.toString();
    }

    /**
     * Holds one rendered node per Vector element; its toString ignores the inherited attribute
     * list.
     */
    private static class VectorValueObject extends ValueObject {
        private List<ValueObject> objs = new ArrayList<ValueObject>();

        public void addObject(ValueObject o) {
            objs.add(o);
        }

        public List<ValueObject> getObjs() {
            return objs;
        }

        public void setValues(List<ValueObject> values) {
            this.objs = values;
        }

        /**
         * The first element picks the layout: simple leaves are printed on one line as "[a,b]",
         * while nested objects each get their own line and the "]" goes on the object's tab.
         */
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            if (this.getObjs().size() == 0) {
                return "[]";
            }
            if (objs.get(0) instanceof SimpleValueObject) {
                buffer.append("[");
            } else {
                buffer.append("[\n");
            }
            Iterator<ValueObject> it = objs.iterator();

            while (it.hasNext()) {
                ValueObject vo = it.next();
                if (vo instanceof SimpleValueObject) {
                    buffer.append(vo.toString()).append(",");
                } else {
                    buffer.append(vo.toString()).append(",").append("\n");
                }

            }
            // Drops the trailing separator: for simple elements 1 and 2, "[1,2," becomes "[1,2"
            // and then "[1,2]"; nested lists end with ",\n" and lose both characters.
            if (buffer.toString().endsWith(",")) {
                buffer.delete(buffer.length() - 1, buffer.length());
            }
            if (buffer.toString().endsWith(",\n")) {
                buffer.delete(buffer.length() - 2, buffer.length());
            }
            if (objs.get(0) instanceof SimpleValueObject) {
                buffer.append("]");
            } else {
                buffer.append("\n" + getObjectTab() + "]");
            }
            return buffer.toString();
        }
    }

    /**
     * A name-value pair whose value is a String, a nested ValueObject, or a raw Vector element.
     */
    private static class Attribute {
        private String name;
        private Object value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public String toString() {
            if (this.value == null) {
                return this.name + ": null";
            }
            // A Vector value stays on the name's line because its brackets carry the layout; other
            // nested nodes start on the next line, since their rendering begins with their own tab
            // and "{".
            if (this.value instanceof VectorValueObject) {
                return this.name + ": " + this.value.toString();
            } else if (value instanceof ValueObject) {
                return this.name + ": \n" + this.value.toString();
            }
            return this.name + ": " + this.value;
        }
    }

    /**
     * Wraps a single raw Vector element; the assert is only checked when assertions are enabled.
     */
    private static class SimpleValueObject extends ValueObject {
        public String toString() {
            assert this.getAttributes().size() == 1;
            Object value = this.getAttributes().get(0).getValue();
            if (value == null) {
                return "null";
            }
            return value.toString();
        }
    }

    /**
     * One object's field list; tab indents its braces, and its attributes are indented one TAB
     * further.
     */
    private static class ValueObject {
        private String name;
        private List<Attribute> attributes = new ArrayList<Attribute>();
        private String tab;

        public List<Attribute> getAttributes() {
            return attributes;
        }

        public void setAttributes(List<Attribute> attributes) {
            this.attributes = attributes;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void addAttribute(Attribute a) {
            attributes.add(a);
        }

        /**
         * Renders "{", then each attribute on its own line, then "}", with the object's tab in
         * front of each brace.
         */
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            String tab1 = getObjectTab();
            buffer.append(tab1).append("{\n");
            String attributeTab = tab1 + getTab();
            Iterator it = getAttributes().iterator();
            while (it.hasNext()) {
                Attribute o = (Attribute) it.next();
                buffer.append(attributeTab).append(o.toString()).append("\n");

            }
            buffer.append(tab1 + "}");
            return buffer.toString();
        }

        public void setTab(String tab) {
            this.tab = tab;
        }

        public String getObjectTab() {
            return this.tab;
        }
    }

}
