// Stand-in for the JavaObject library: calls a method of the wrapped object by name.
package anywheresoftware.b4j.object;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.lang.reflect.Method;

public class JavaObject extends AbsObjectWrapper<Object> {
	public Object RunMethod(String method, Object[] params) throws Exception {
		for (Method m : getObject().getClass().getMethods())
			if (m.getName().equals(method) && m.getParameterCount() == params.length)
				return m.invoke(getObject(), params);
		throw new NoSuchMethodException(method);
	}
}
