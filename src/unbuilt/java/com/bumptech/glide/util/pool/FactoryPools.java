/*
 * Wraps an androidx Pools.Pool so that acquire never comes back empty while the factory keeps
 * producing objects. Each release passes the object through a Resetter before handing it to the
 * pool. Poolable objects have their StateVerifier flagged as recycled on release and cleared again
 * on acquire. simple and threadSafe use a no-op resetter, while list pools clear each list as it
 * is released.
 */
package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    /**
     * One shared instance serves every type, because reset ignores its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object o) {
        }
    };

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        StateVerifier getVerifier();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    /**
     * Used by simple and threadSafe, so each of those pools applies the no-op reset.
     */
    private static <T extends Poolable> Pools.Pool<T> wrap(Pools.Pool<T> pool, Factory<T> factory) {
        return build(pool, factory, noOpResetter());
    }

    private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> noOpResetter() {
        // The unchecked cast holds for any T, since the resetter never touches the object.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    public static <T extends Poolable> Pools.Pool<T> simple(int size, Factory<T> factory) {
        // SimplePool has no locking, so the caller must limit the pool to one thread; threadSafe
        // uses SynchronizedPool.
        return wrap(new Pools.SimplePool<>(size), factory);
    }

    public static <T extends Poolable> Pools.Pool<T> threadSafe(int size, Factory<T> factory) {
        return wrap(new Pools.SynchronizedPool<>(size), factory);
    }

    public static <T> Pools.Pool<List<T>> list() {
        // Default capacity of 20 lists.
        return list(20);
    }

    /**
     * Lists are cleared on release, so any list that is acquired is empty.
     */
    public static <T> Pools.Pool<List<T>> list(int size) {
        return build(new Pools.SynchronizedPool<>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        });
    }

    /**
     * Decorator that holds the factory and resetter next to the wrapped pool's storage.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = this.pool.acquire();
            // A null from the pool means it has nothing to hand out. A fresh object is then built,
            // so acquire() returns null only if the factory does.
            if (result == null) {
                result = this.factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    // the message is built but never written to the log
                    String message = "Created new " + result.getClass();
                }
            }
            // The recycled flag is cleared for both pooled and newly created objects.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true);
            }
            // Reset runs before the object is offered to the pool, so it is cleared even when the
            // pool refuses it and release returns false.
            this.resetter.reset(instance);
            return this.pool.release(instance);
        }
    }
}
