// Stand-in for the runtime's AbsObjectWrapper: holds the wrapped object; uninitialized while it is null.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	@Override
	public String toString() {
		return object == null ? "(not initialized)" : object.toString();
	}
}
