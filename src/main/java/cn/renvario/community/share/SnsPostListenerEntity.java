package cn.renvario.community.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A share listener that can be handed to ShareActivity as the "onPostListener" Serializable extra.
 * ShareActivity calls onStart/onComplete; subclasses override onShareStart/onShareComplete.
 * <p>
 * Only an id goes into the Intent: writing a listener keeps it in a registry under its id, and
 * reading the copy back (in the same process) yields that very listener, so the object the caller
 * made, with its enclosing activity, hears the result. Reading it back also takes it out of the
 * registry; if it is no longer there (the process was restarted), the copy reads back as null.
 */
public abstract class SnsPostListenerEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Guarded by its own lock, together with lastId; writing and reading can happen on different
	 * threads.
	 */
	private static final Map<Long, SnsPostListenerEntity> registry = new HashMap<Long, SnsPostListenerEntity>();

	private static long lastId;

	/** 0 until first written; a listener keeps its id however often it is written. */
	private transient long id;

	public abstract void onShareStart();

	public abstract void onShareComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);

	public void onStart() {
		onShareStart();
	}

	public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
		onShareComplete(platform, stCode, entity);
	}

	/** Writes the registry id in place of this listener (and its enclosing instance). */
	protected final Object writeReplace() throws ObjectStreamException {
		synchronized (registry) {
			if (id == 0) {
				// The id is given once, so writing the same listener again reuses its registry
				// slot instead of adding another.
				id = ++lastId;
			}
			// This is put back on every write, so a copy written after an earlier copy was read
			// still resolves.
			registry.put(id, this);
			// Only this small id object is written, so neither the listener's fields nor its
			// enclosing activity need to be Serializable.
			return new Ref(id);
		}
	}

	private static final class Ref implements Serializable {

		private static final long serialVersionUID = 1L;

		private final long id;

		Ref(long id) {
			this.id = id;
		}

		private Object readResolve() throws ObjectStreamException {
			synchronized (registry) {
				// Removing means only the first copy read resolves; a second read of the same id
				// gives null.
				return registry.remove(id);
			}
		}
	}
}
