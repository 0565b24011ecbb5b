/*
 * Loads bitmaps from the app's assets on a background thread and keeps them in a soft-reference
 * cache keyed by asset path. load answers from the cache when it can; otherwise it queues a
 * request and returns null. A LoaderWorker then drains the queue, decodes each asset and posts the
 * drawable to the callback through a Handler. The queue and the draining flag are touched only
 * under the queue's lock.
 */
package com.mivorio.dev680484.app726616;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class BitmapLoader {
	
	/**
	 * Holds bitmaps behind soft references, which the garbage collector may clear under memory
	 * pressure, so a key can be present while getBitmap returns null; callers check both.
	 */
	protected static final class MemoryBitmapCache implements BitmapCache {
		private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

		public final synchronized Bitmap getBitmap(String id) {
			return bitmaps.get(id).get();
		}

		public final synchronized void putBitmap(String id, Bitmap bitmap) {
			bitmaps.put(id, new SoftReference<Bitmap>(bitmap));
		}

		public final synchronized boolean containsBitmap(String id) {
			return bitmaps.containsKey(id);
		}
	}

	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that created
	 * the loader, and callbacks run there.
	 */
	private final Handler handler = new Handler();
	final BitmapCache cache;
	private final ArrayList<LoadRequest> queue;
	private Thread thread;
	/** True while a worker drains the queue; read and written only under the queue's lock. */
	private boolean draining = false;
	private final LoaderWorker worker;
	/**
	 * Held weakly so the loader does not keep the context alive; once it is collected, queued
	 * requests end without a callback.
	 */
	private WeakReference<Context> contextRef = null;

	public static interface ImageCallback {
		public void onLoaded(BitmapDrawable d);
	}

	protected static interface BitmapCache {
		public Bitmap getBitmap(String id);

		public void putBitmap(String id, Bitmap bitmap);

		public boolean containsBitmap(String id);
	}

	public static BitmapLoader create(Context context) {
		return new BitmapLoader(new MemoryBitmapCache(), context);
	}

	private BitmapLoader(BitmapCache cache, Context context) {
		this.worker = new LoaderWorker();
		this.thread = new Thread(worker);
		this.cache = cache;
		this.queue = new ArrayList<LoadRequest>();
		this.contextRef = new WeakReference<Context>(context);
	}

	/**
	 * On a cache hit it returns a drawable at once; on a miss or a cleared reference it queues the
	 * request and returns null, and the callback receives the drawable later.
	 */
	public final BitmapDrawable load(String id, ImageCallback callback) {
		if (cache.containsBitmap(id)) {
			Bitmap bitmap = cache.getBitmap(id);
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}

		LoadRequest request = new LoadRequest(id, callback);
		synchronized (queue) {
			queue.add(request);
			if (!draining) {
				draining = true;
				if (thread.getState() == Thread.State.NEW) {
					thread.start();
				} else {
					// A thread that has run cannot be started again, so a new one takes over the
					// shared worker, even while the old one is still leaving run().
					thread = new Thread(worker);
					thread.start();
				}
			}
		}

		return null;
	}

	final class LoaderWorker implements Runnable {
		private LoaderWorker() {}

		public final void run() {
			// Holding the worker's own lock keeps a replacement thread out of the loop until the
			// previous thread has returned.
			synchronized (this) {
				while (true) {
					LoadRequest request;
					synchronized (queue) {
						// Ends under the lock that load holds, so a request queued after this
						// check finds draining cleared and starts a new thread.
						if (queue.size() == 0) {
							draining = false;
							return;
						}
						request = queue.remove(0);
					}
					if (request == null) {
						return;
					}
					// Decodes again when the key is absent or its bitmap was cleared; otherwise,
					// as for a second request for the same path queued before the first finished,
					// it reuses the cached bitmap.
					if ((!cache.containsBitmap(request.id)) || (cache.getBitmap(request.id) == null)) {
						Context context = null;
						if (contextRef != null) {
							context = contextRef.get();
						}

						if (context != null) {
							// An asset that cannot be opened or read ends in the empty catch, so
							// that request gets no callback.
							try {
								InputStream in = context.getResources().getAssets()
										.open(request.id);
								try {
									// Fall back to a display-based size limit when none is set yet
									if (!BitmapUtils.hasMaxSize()) {
										int maxImageSize = DisplayUtils.getMaxImageSize();
										if (maxImageSize > 0) {
											BitmapUtils.maxHeight = maxImageSize;
											BitmapUtils.maxWidth = maxImageSize;
										}
									}
									Bitmap bitmap = BitmapUtils.decodeBitmap(in, BitmapUtils.getMaxWidth(), BitmapUtils.getMaxHeight());
									if (bitmap != null) {
										cache.putBitmap(request.id, bitmap);
										final BitmapDrawable drawable = new BitmapDrawable(
												context.getResources(), bitmap);
										handler.post(new Runnable() {
											public final void run() {
												if (request.callback != null) {
													request.callback.onLoaded(drawable);
												}
											}
										});
									}
								} finally {
									in.close();
								}
							} catch (IOException e) {
							}
						}
					}
					else {
						handler.post(new Runnable() {
							public final void run() {
								if (request.callback != null) {
									Bitmap bitmap = cache.getBitmap(request.id);
									if (bitmap != null) {
										request.callback.onLoaded(new BitmapDrawable(bitmap));
									}
								}
							}
						});
					}
				}
			}
		}
	}

	final class LoadRequest {
		final String id;
		final ImageCallback callback;

		public LoadRequest(String id, ImageCallback callback) {
			this.id = id;
			this.callback = callback;
		}
	}
}
