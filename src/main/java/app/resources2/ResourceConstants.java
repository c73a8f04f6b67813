package app.resources2;

public final class ResourceConstants {

	/**
	 * Assigned in the static block, so other classes read it at runtime rather than inlining it.
	 */
	public static final int resourceId;

	static {
		resourceId = 2131100917;
	}

}
