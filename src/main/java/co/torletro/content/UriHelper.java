package co.torletro.content;

import android.content.UriMatcher;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Maps model classes to content URIs of one authority and back. Each registered path gives a
 * collection URI (content://authority/path) and item URIs (content://authority/path/<id>).
 */
public class UriHelper {
	private final String authority;
	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final List<Class<?>> models = new ArrayList<Class<?>>();
	private final Map<Class<?>, Uri> uris = new HashMap<Class<?>, Uri>();

	public UriHelper(String authority) {
		this.authority = authority;
	}

	/**
	 * Registers each entity under its lower-case class name, e.g. Photo under "photo".
	 */
	public void registerEntities(Collection<Class<?>> entities) {
		for (Class<?> entity : entities) {
			registerPath(entity, entity.getSimpleName().toLowerCase(Locale.US));
		}
	}

	/**
	 * Match codes come in pairs: an even code for the collection, the next odd one for an item.
	 */
	public void registerPath(Class<?> model, String path) {
		// The code is taken from the list size before adding, e.g. the third model gets 4 and 5.
		// Then models.get(code / 2) finds it again.
		int code = models.size() * 2;
		models.add(model);
		matcher.addURI(authority, path, code);
		// "#" matches only digits, so an item URI needs a numeric id.
		matcher.addURI(authority, path + "/#", code + 1);
		uris.put(model, Uri.parse("content://" + authority + "/" + path));
	}

	/**
	 * The collection URI of the model, or null if it is not registered.
	 */
	public Uri getUri(Class<?> model) {
		return uris.get(model);
	}

	/**
	 * True for both collection and item URIs.
	 */
	public boolean matches(Uri uri) {
		return matcher.match(uri) != UriMatcher.NO_MATCH;
	}

	/**
	 * False for item URIs and for URIs this helper does not match.
	 */
	public boolean isCollection(Uri uri) {
		int code = matcher.match(uri);
		return code != UriMatcher.NO_MATCH && code % 2 == 0;
	}

	/**
	 * Null for URIs this helper does not match.
	 */
	public Class<?> getModelClass(Uri uri) {
		int code = matcher.match(uri);
		return code == UriMatcher.NO_MATCH ? null : models.get(code / 2);
	}
}
