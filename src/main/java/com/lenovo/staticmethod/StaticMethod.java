/*
 * Wraps Java reflection so that callers can check for, read, write and invoke class members named
 * only by strings. Each helper resolves the class with Class.forName and looks up a declared
 * member. It catches any Exception, prints it to standard error, and returns false, null or
 * nothing. Load uses getMethodTypesClass and getMethodParamObject to turn matching arrays of type
 * names and string values into a signature and an argument list. isBGDataEnable chains
 * isMethodExisted and Load to read a system property.
 */
package com.lenovo.staticmethod;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StaticMethod {

    /**
     * 功能描述：判断cName类是否存在
     */
    public static boolean isClassExisted(String cName){
        boolean z = false;
        Class clazz;
        try{
            clazz = Class.forName(cName);
            if(clazz != null){
                z = true;
            }
        }catch(Exception e){
            System.err.println(e);
        }
        return z;
    }

    /**
     * <p>功能描述：判断cName类中MethodName方法是否存在(无参数)</p>
     */
    public static boolean isMethodExisted(String cName,String MethodName){
        boolean z = false;
        try{
            Class<?> ct = Class.forName(cName);
            // getDeclaredMethod without parameter types matches only a zero-argument method
            // declared on this class itself, not an inherited one.
            Method method = ct.getDeclaredMethod(MethodName);
            z = true;
        }catch(Exception e){
            System.err.println(e);
        }
        return z;
    }

    /**
     * 功能描述：判断cName类中Field字段是否存在
     */
    public static boolean isFieldExisted(String cName,String Field){
        boolean z = false;
        try{
            Class<?> ct = Class.forName(cName);
            Field field = ct.getDeclaredField(Field);
            z = true;
        }catch(Exception e){
            System.err.println(e);
        }
        return z;
    }

    /**
     * 功能描述：判断cName类中MethodName方法是否存在(有参数)
     */
    public static boolean isMethodExisted(String cName,String MethodName,Class...c){
        boolean z = false;
        try{
            Class<?> ct = Class.forName(cName);
            // The varargs c must match the declared parameter types exactly, for example
            // String.class, String.class for get(String, String).
            Method method = ct.getDeclaredMethod(MethodName,c);
            z = true;
        }catch(Exception e){
            System.err.println(e);
        }
        return z;
    }

    /**
     * 功能描述：通过反射调用cName类中的MethodName方法，失败时返回null
     */
    public static Object Load(Object invokeObj,String cName,String MethodName,String[] types,String[] param){
        Object retObject = null;
        try{
            Class<?> ct = Class.forName(cName);
            // Type names and values are read at the same index positions, so types and param must
            // line up one to one.
            Class[] paramType = getMethodTypesClass(types);
            Method method = ct.getDeclaredMethod(MethodName,paramType);
            Object[] arglist = getMethodParamObject(types, param);
            // Lets private or protected methods be invoked; without it, invoke throws
            // IllegalAccessException for them.
            method.setAccessible(true);
            // For a static method, invoke ignores invokeObj. A void method returns null, the same
            // value a failure returns.
            retObject  = method.invoke(invokeObj, arglist);

        }catch(Exception e){
            System.err.println(e);
        }
        return retObject;
    }
//通过反射设置cName类中字段的布尔值
    public static void setBooleanValue(Object invokeObj,String cName,String MethodName,boolean param){
        try{
            Class<?> ct = Class.forName(cName);
            Field method = ct.getDeclaredField(MethodName);
            method.setAccessible(true);
            // setBoolean needs a field of type boolean; any other field type throws, and the
            // exception is printed and swallowed.
            method.setBoolean(invokeObj, param);

        }catch(Exception e){
            System.err.println(e);
        }
    }

    /**
     * Reads the named field from invokeObj, including a private one. Primitive values come back
     * boxed, and null means either a failure or a null field.
     */
    public static Object getObject(Object invokeObj,String cName,String MethodName){
        Object obj = null;
        try{
            Class<?> ct = Class.forName(cName);
            Field method = ct.getDeclaredField(MethodName);
            method.setAccessible(true);
            obj = method.get(invokeObj);
        }catch(Exception e){
            System.err.println(e);
        }
        return obj;
    }

    public static void setObjectValue(Object invokeObj,String cName,String MethodName,Object obj) {
        try{
            Class<?> ct = Class.forName(cName);
            Field method = ct.getDeclaredField(MethodName);
            method.setAccessible(true);
            method.set(invokeObj, obj);
        }catch(Exception e){
            System.err.println(e);
        }
    }

    /**
     * Int, float, double and boolean names, in either the primitive or the wrapper spelling, map
     * to the primitive TYPE; any other name maps to String.class. For example, {"String","int"}
     * becomes {String.class, int.class}.
     */
    public static Class[] getMethodTypesClass(String[] types){
        Class cs[] = new Class[types.length];
        for (int i=0;i<cs.length;i++){
            if (types[i] == null && types[i].trim().equals("")){
                continue;
            }
            if(types[i].equals("int") || types[i].equals("Integer"))
                cs[i] = Integer.TYPE;
            else if(types[i].equals("float") || types[i].equals("Float"))
                cs[i] = Float.TYPE;
            else if(types[i].equals("double") || types[i].equals("Double"))
                cs[i] = Double.TYPE;
            else if(types[i].equals("boolean") || types[i].equals("Boolean"))
                cs[i] = Boolean.TYPE;
            else
                cs[i] = String.class;
        }
        return cs;

    }

    /**
     * For example, types {"int","String"} with params {"42","x"} gives {42, "x"}. Null or blank
     * values stay null, and a non-numeric value for a number type throws NumberFormatException.
     */
    public static Object[] getMethodParamObject(String[] types,String[] params){
        Object retObjects[] = new Object[params.length];
        for(int i = 0;i<retObjects.length;i++){
            if (params[i] == null || params[i].trim().equals(""))
                continue;
            if(types[i].equals("int") || types[i].equals("Integer"))
                retObjects[i] = new Integer(params[i]);
            else if(types[i].equals("float") || types[i].equals("Float"))
                retObjects[i] = new Float(params[i]);
            else if(types[i].equals("double") || types[i].equals("Double"))
                retObjects[i] = new Double(params[i]);
            else if(types[i].equals("boolean") || types[i].equals("Boolean"))
                retObjects[i] = new Boolean(params[i]);
            else
                retObjects[i] = params[i];
        }
        return retObjects;

    }

	/*
     * Returns whether background data is enabled by the
     * persist.backgrounddata.enable system property
     */
    public static boolean isBGDataEnable(Context context){
        // Init the property is disable by default
        boolean bEnable = false;
        String enable = null;

        try {

            // Get the property
            boolean isSystemPropertiesGet = isMethodExisted("android.os.SystemProperties", "get", String.class, String.class);
            if (isSystemPropertiesGet) {
                // The second argument is the default that get returns when the property is unset,
                // so an absent property reads as "false".
                enable = (String) Load(context, "android.os.SystemProperties", "get", new String[]{"String", "String"}, new String[]{"persist.backgrounddata.enable", "false"});
            }

            // Set the return value
            if ((enable != null) && enable.equalsIgnoreCase("true")) {
                bEnable = true;
            }

        }  catch(Exception e) {
            e.printStackTrace();
        }

        return bEnable;
    }

}
