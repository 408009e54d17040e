/*
 * Turns a query-helper interface into a proxy whose method calls return mock values that stand in
 * for column names. getHelper looks up the class's BaseSearchAdapter and keeps one proxy per
 * adapter. Each proxied call goes through interceptMethodCall, which picks a value that no other
 * method of that adapter already uses. It then records the value against the method's column name
 * and, if there is one, the method's converter. All of this state lives in the adapter, so
 * repeated calls return the same value.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.helper;

import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl.BooleanValueSupplier;
import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl.DoubleValueSupplier;
import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl.FloatValueSupplier;
import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl.IntValueSupplier;
import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl.LongValueSupplier;
import com.nd.sdp.im.common.utils.db.sqlBuilder.helper.impl.ShortValueSupplier;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.BaseSearchAdapter;
import com.nd.sdp.im.common.utils.db.sqlBuilder.impl.searchAdapter.SearchAdapterFactory;
import com.nd.sdp.im.common.utils.db.sqlBuilder.interfaces.searchAdapter.IValueConverter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Random;

public class SelectBuilderHelper {
    private static final String TAG = "SelectBuilderHelper";
    /**
     * Each supplier is stored under both the primitive and the boxed class, because
     * Method.getReturnType reports int.class for an int method and Integer.class for an Integer
     * method. getMockValue looks up the return type directly.
     */
    private static HashMap<Class,IRandomValueSupplier> mSupplierMap = new HashMap<>();

    static {
        IntValueSupplier intSupplier = new IntValueSupplier();
        mSupplierMap.put(int.class, intSupplier);
        mSupplierMap.put(Integer.class, intSupplier);
        LongValueSupplier longSupplier = new LongValueSupplier();
        mSupplierMap.put(long.class, longSupplier);
        mSupplierMap.put(Long.class, longSupplier);
        ShortValueSupplier shortSupplier = new ShortValueSupplier();
        mSupplierMap.put(short.class, shortSupplier);
        mSupplierMap.put(Short.class, shortSupplier);
        BooleanValueSupplier booleanSupplier = new BooleanValueSupplier();
        mSupplierMap.put(boolean.class, booleanSupplier);
        mSupplierMap.put(Boolean.class, booleanSupplier);
        DoubleValueSupplier doubleSupplier = new DoubleValueSupplier();
        mSupplierMap.put(double.class, doubleSupplier);
        mSupplierMap.put(Double.class, doubleSupplier);
        FloatValueSupplier floatSupplier = new FloatValueSupplier();
        mSupplierMap.put(float.class, floatSupplier);
        mSupplierMap.put(Float.class, floatSupplier);
    }

    /**
     * The adapter must come from SearchAdapterFactory, or IllegalArgumentException is thrown. An
     * interface gets a Proxy. A final class is rejected, and any other class reaches mockClass,
     * which always throws. So in practice only interfaces yield a helper, and it is saved back
     * into the adapter so later calls reuse it.
     */
    public static <T> T getHelper(final Class<T> c) {
        BaseSearchAdapter adapter = (BaseSearchAdapter) SearchAdapterFactory.getInstance().getAdapter(c);
        if(adapter == null){
            throw new IllegalArgumentException("unsupported helper class :" + c.getSimpleName());
        }
        // 如果同一个class，多次调用回出现重复记录的问题
        // 因此这里缓存这个class的第一次mock值，后面每次调用该静态方法获取的代理实际都是第一次的代理
        T helper = (T) adapter.getHelper();
        if(helper != null){
            return helper;
        }
        if(c.isInterface()){
            helper = mockInterface(c, adapter);
        }else {
            if(Modifier.isFinal(c.getModifiers())){
                throw new IllegalArgumentException("unsupported final class :" + c.getSimpleName());
            }
            helper = mockClass(c, adapter);
        }
        adapter.setHelper(helper);
        return helper;
    }


    @SuppressWarnings("unchecked")
    private static <T> T mockInterface(final Class pClass, final BaseSearchAdapter adapter){
        // Proxy also routes hashCode, equals and toString through this handler, so they too
        // receive mock values and are registered like any declared method.
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                return interceptMethodCall(method, adapter, pClass);
            }
        };
        return (T) Proxy.newProxyInstance(pClass.getClassLoader(), new Class[]{pClass}, handler);
    }

    @SuppressWarnings("unchecked")
    private static <T> T mockClass(Class c, BaseSearchAdapter adapter){
        throw new IllegalArgumentException("黑科技不能通过工厂白名单，没办法创建具体类的代理");
    }
    /**
     * Calls for a method name that already has a stored value return that value unchanged. A first
     * call creates the value, registers it with the column name the adapter maps from the method
     * name, and links any converter to it.
     */
    private static Object interceptMethodCall(Method method,
                                              BaseSearchAdapter adapter,
                                              Class c) {
        String methodName = method.getName();
        String columnName = adapter.findColumnName(methodName);
        Object value = adapter.getMockedMethodValue(methodName);
        if(value != null){
            return value;
        }


        Class returnType = method.getReturnType();
        // A String value is built from the names rather than drawn at random, so it is unique per
        // method: interface a.b.Foo with method name() yields "a.b.Foo$helper$name".
        if(returnType == String.class){
            value = c.getName() + "$helper$" + methodName;
        }else {
            // 重新生成，直到得到一个未被其他方法占用的值
            value = getMockValue(returnType);
            // Redraws until the value is unused in this adapter. A boolean has two values, so a
            // third boolean method throws once true and false are both taken. An enum throws once
            // every constant is registered, which stops the loop from spinning forever.
            while (adapter.contains(value)) {
                System.out.println(value);
                if (Boolean.class.isInstance(value) && adapter.contains(true) && adapter.contains(false)) {
                    throw new IllegalArgumentException("can't support more than two methods which return type is boolean when use select builder helper");
                }
                if (value instanceof Enum && allRegistered(adapter, returnType.getEnumConstants())) {
                    throw new IllegalArgumentException("can't support more methods than enum constants when use select builder helper");
                }
                value = getMockValue(returnType);
            }
        }

        // If the adapter already held a value for this method name, that earlier value is the one
        // registered and returned, not the fresh draw.
        Object previousValue = adapter.addMockedMethodValue(methodName, value);
        if(previousValue != null){
            value = previousValue;
        }

        adapter.register(value, columnName);

        // The converter is stored under the mock value as well, so code that later meets the value
        // can find the converter without knowing the method name.
        IValueConverter converter = adapter.getConverter(methodName);
        if (converter != null) {
            adapter.addConverter(value, converter);
        }
        return value;
    }

    /**
     * Returns true for an empty array. Callers only reach it for an enum whose values() returned
     * at least one constant.
     */
    private static boolean allRegistered(BaseSearchAdapter adapter, Object[] values) {
        for (Object v : values) {
            if (!adapter.contains(v)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the exact-class supplier first, then enums, which get a random constant. An enum
     * with no constants throws IllegalArgumentException. Any other type, or a failed
     * reflection call, ends in IllegalArgumentException.
     */
    private static Object getMockValue(Class c){
        IRandomValueSupplier supplier = mSupplierMap.get(c);
        if(supplier != null){
            return supplier.getValue();
        }
        if(mSupplierMap.containsValue(c)){
            return mockSimpleTypeValue(c);
        }
        if(c.isEnum()){
            try {
                // values() is found by reflection because c is a raw Class. invoke ignores its
                // receiver argument for a static method.
                Method method = c.getDeclaredMethod("values");
                Enum[] enums = (Enum[]) method.invoke(c);
                return enums[new Random().nextInt(enums.length)];
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        throw new IllegalArgumentException("黑科技不能通过工厂白名单，没办法创建实例");
    }

    /**
     * 通过反射创建基本类型值
     * @param c 类型
     * @return 返回创建的实例
     */
    private static Object mockSimpleTypeValue(Class c){
        try {
            Constructor constructor = c.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            // The String constructor receives the decimal text of a random long. Any reflection
            // failure prints the stack trace and returns null.
            return constructor.newInstance(""+new Random().nextLong());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

}
