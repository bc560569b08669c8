// Stand-in for the platform library: beans to DOM elements and back.
// Written from this project's callers.
package com.garnolor.dqc.commons.util.reflect;

import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a bean's properties as child elements and reads them back. The XML shape:
 * <pre>
 * &lt;Root class="pkg.RootBean"&gt;&lt;name&gt;text&lt;/name&gt;&lt;child&gt;...properties...&lt;/child&gt;
 *   &lt;list&gt;&lt;item&gt;...&lt;/item&gt;&lt;item null="true"/&gt;&lt;/list&gt;&lt;/Root&gt;
 * </pre>
 * Every property with a getter and a setter and a non-null value becomes one element named after
 * the property, in {@link Introspector} order. Simple values (strings, numbers, booleans, dates,
 * enum constant names) are the element's text, in the form of {@link StringSerializerFactory};
 * nested beans hold their own property elements; arrays hold one {@code item} element per entry.
 * The element of a value whose class differs from the property type gets a {@code class}
 * attribute, and so does the element handed to {@link #serialize}. Text with characters XML
 * cannot hold gets {@code escaped="true"}: those characters are written as a backslash, 'u' and
 * four hex digits, and a backslash as two backslashes.
 */
public final class BeanUtil {

    private static final String ATTR_CLASS = "class";
    private static final String ATTR_NULL = "null";
    private static final String ATTR_ESCAPED = "escaped";
    private static final String ELEM_ITEM = "item";

    private static final Set<Class<?>> SIMPLE = Set.of(String.class, Boolean.class, Integer.class,
            Long.class, Double.class, BigInteger.class, BigDecimal.class, Date.class);

    private static final Map<Class<?>, Class<?>> BOXES = Map.of(boolean.class, Boolean.class,
            int.class, Integer.class, long.class, Long.class, double.class, Double.class);

    private BeanUtil() {
    }

    /**
     * Writes the bean's properties into the element and records the bean class on it.
     */
    public static void serialize(Element elm, Object bean) throws ReflectionException {
        elm.setAttribute(ATTR_CLASS, bean.getClass().getName());
        writeProperties(elm, bean);
    }

    /**
     * Creates a bean of the class recorded by {@link #serialize} and sets it up from the element.
     */
    public static Object deserialize(Element elm) throws ReflectionException {
        String className = elm.getAttribute(ATTR_CLASS);
        if (className.isEmpty()) {
            throw new ReflectionException("element <" + elm.getNodeName() + "> names no bean class");
        }
        Object bean = newInstance(loadClass(className));
        setUpBean(bean, elm);
        return bean;
    }

    /**
     * Sets the bean's properties from the child elements, in document order.
     *
     * @throws ReflectionException for an element that names no writable property, or a value
     *         that cannot be read or set
     */
    public static void setUpBean(Object bean, Element elm) throws ReflectionException {
        Map<String, PropertyDescriptor> props = new HashMap<>();
        for (PropertyDescriptor pd : properties(bean.getClass())) {
            props.put(pd.getName(), pd);
        }
        for (Element child : XmlDomUtil.getChildElements(elm)) {
            PropertyDescriptor pd = props.get(child.getNodeName());
            if (pd == null || pd.getWriteMethod() == null) {
                throw new ReflectionException("no writable property '" + child.getNodeName() + "' in "
                        + bean.getClass().getName());
            }
            invoke(pd.getWriteMethod(), bean, readValue(child, pd.getPropertyType()));
        }
    }

    private static void writeProperties(Element elm, Object bean) throws ReflectionException {
        for (PropertyDescriptor pd : properties(bean.getClass())) {
            if (pd.getReadMethod() == null || pd.getWriteMethod() == null) {
                continue;
            }
            Object value = invoke(pd.getReadMethod(), bean);
            if (value != null) {
                Element child = elm.getOwnerDocument().createElement(pd.getName());
                elm.appendChild(child);
                writeValue(child, pd.getPropertyType(), value);
            }
        }
    }

    private static void writeValue(Element elm, Class<?> declared, Object value) throws ReflectionException {
        Class<?> actual = value instanceof Enum ? ((Enum<?>) value).getDeclaringClass() : value.getClass();
        if (actual != box(declared)) {
            elm.setAttribute(ATTR_CLASS, actual.getName());
        }
        if (actual.isArray()) {
            Document doc = elm.getOwnerDocument();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                Element item = doc.createElement(ELEM_ITEM);
                elm.appendChild(item);
                Object v = Array.get(value, i);
                if (v == null) {
                    item.setAttribute(ATTR_NULL, "true");
                } else {
                    writeValue(item, actual.getComponentType(), v);
                }
            }
        } else if (actual.isEnum()) {
            writeText(elm, ((Enum<?>) value).name());
        } else if (SIMPLE.contains(actual)) {
            writeText(elm, StringSerializerFactory.getSerializer(actual).serialize(value));
        } else {
            writeProperties(elm, value);
        }
    }

    private static Object readValue(Element elm, Class<?> declared) throws ReflectionException {
        if ("true".equals(elm.getAttribute(ATTR_NULL))) {
            return null;
        }
        Class<?> type = box(declared);
        String className = elm.getAttribute(ATTR_CLASS);
        if (!className.isEmpty()) {
            Class<?> named = loadClass(className);
            if (!type.isAssignableFrom(named)) {
                throw new ReflectionException(className + " in <" + elm.getNodeName() + "> is no " + type.getName());
            }
            type = named;
        }
        if (type.isArray()) {
            Element[] items = XmlDomUtil.getChildElements(elm);
            Object array = Array.newInstance(type.getComponentType(), items.length);
            for (int i = 0; i < items.length; i++) {
                Object v = readValue(items[i], type.getComponentType());
                if (v == null && type.getComponentType().isPrimitive()) {
                    throw new ReflectionException("empty item in <" + elm.getNodeName() + ">");
                }
                Array.set(array, i, v);
            }
            return array;
        }
        if (type.isEnum() || SIMPLE.contains(type)) {
            String text = readText(elm);
            try {
                return type.isEnum() ? enumValue(type, text) : StringSerializerFactory.getSerializer(type).deserialize(text);
            } catch (IllegalArgumentException e) {
                throw new ReflectionException("bad value in <" + elm.getNodeName() + ">: " + e.getMessage(), e);
            }
        }
        Object bean = newInstance(type);
        setUpBean(bean, elm);
        return bean;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return EnumHelper.getEnumValue((Class) type, name);
    }

    private static void writeText(Element elm, String text) {
        if (!isXmlText(text)) {
            elm.setAttribute(ATTR_ESCAPED, "true");
            text = escape(text);
        }
        elm.appendChild(elm.getOwnerDocument().createTextNode(text));
    }

    private static String readText(Element elm) throws ReflectionException {
        String text = XmlDomUtil.getTextFromChilds(elm);
        return "true".equals(elm.getAttribute(ATTR_ESCAPED)) ? unescape(text) : text;
    }

    /** True when XML 1.0 can hold every character of the text. */
    private static boolean isXmlText(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20) {
                if (c != '\t' && c != '\n' && c != '\r') {
                    return false;
                }
            } else if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
                i++;
            } else if (Character.isSurrogate(c) || c >= 0xFFFE) {
                return false;
            }
        }
        return true;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c < 0x20 || Character.isSurrogate(c) || c >= 0xFFFE) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String unescape(String s) throws ReflectionException {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
            } else if (i + 1 < s.length() && s.charAt(i + 1) == '\\') {
                sb.append('\\');
                i++;
            } else if (i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                } catch (NumberFormatException e) {
                    throw new ReflectionException("bad escape in \"" + s + "\"", e);
                }
                i += 5;
            } else {
                throw new ReflectionException("bad escape in \"" + s + "\"");
            }
        }
        return sb.toString();
    }

    private static PropertyDescriptor[] properties(Class<?> cls) throws ReflectionException {
        try {
            return Introspector.getBeanInfo(cls, Object.class).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new ReflectionException("cannot inspect " + cls.getName(), e);
        }
    }

    private static Object invoke(Method m, Object bean, Object... args) throws ReflectionException {
        try {
            return m.invoke(bean, args);
        } catch (InvocationTargetException e) {
            throw new ReflectionException(m.getDeclaringClass().getName() + "." + m.getName() + " failed", e.getCause());
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new ReflectionException("cannot call " + m.getDeclaringClass().getName() + "." + m.getName(), e);
        }
    }

    private static Object newInstance(Class<?> cls) throws ReflectionException {
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.trySetAccessible();
            return c.newInstance();
        } catch (InvocationTargetException e) {
            throw new ReflectionException("cannot create " + cls.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new ReflectionException("cannot create " + cls.getName(), e);
        }
    }

    private static Class<?> loadClass(String name) throws ReflectionException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            return Class.forName(name, false, cl != null ? cl : BeanUtil.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ReflectionException("unknown class " + name, e);
        }
    }

    private static Class<?> box(Class<?> cls) {
        return cls.isPrimitive() ? BOXES.get(cls) : cls;
    }
}
