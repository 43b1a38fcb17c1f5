// Stand-in for the Reflection library: calls a method of Target by name and parameter types ("java.lang.int" is int).
package anywheresoftware.b4a.agraham.reflection;

public class Reflection {
	public Object Target;

	private static Class<?> type(String name) throws ClassNotFoundException {
		return name.equals("java.lang.int") ? int.class : Class.forName(name);
	}

	public Object RunMethod2(String method, String param, String type) throws Exception {
		return RunMethod4(method, new Object[] {type(type) == int.class ? Integer.valueOf(param) : param}, new String[] {type});
	}

	public Object RunMethod4(String method, Object[] params, String[] types) throws Exception {
		Class<?>[] classes = new Class<?>[types.length];
		for (int i = 0; i < types.length; i++)
			classes[i] = type(types[i]);
		return Target.getClass().getMethod(method, classes).invoke(Target, params);
	}
}
