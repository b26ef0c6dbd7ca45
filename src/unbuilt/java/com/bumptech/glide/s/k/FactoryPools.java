package com.bumptech.glide.s.k;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object o) {
        }
    };

    public interface Factory<T> {
        T create();
    }

    public interface Poolable {
        c_2 getVerifier();
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    private static <T extends Poolable> androidx.core.h.e_2<T> wrap(androidx.core.h.e_2<T> pool, Factory<T> factory) {
        return build(pool, factory, noOpResetter());
    }

    private static <T> androidx.core.h.e_2<T> build(androidx.core.h.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    private static <T> Resetter<T> noOpResetter() {
        // One shared instance serves every T: the unchecked cast cannot fail at runtime because
        // reset ignores its argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    public static <T extends Poolable> androidx.core.h.e_2<T> simple(int size, Factory<T> factory) {
        return wrap(new androidx.core.h.f_2<>(size), factory);
    }

    public static <T extends Poolable> androidx.core.h.e_2<T> threadSafe(int size, Factory<T> factory) {
        return wrap(new androidx.core.h.g_2<>(size), factory);
    }

    public static <T> androidx.core.h.e_2<List<T>> list() {
        return list(20);
    }

    public static <T> androidx.core.h.e_2<List<T>> list(int size) {
        // List pools clear each list as it is released, so a list taken from the pool always
        // starts empty. The no-argument overload holds up to 20 lists.
        return build(new androidx.core.h.g_2<>(size), new Factory<List<T>>() {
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

    private static final class FactoryPool<T> implements androidx.core.h.e_2<T> {
        private final androidx.core.h.e_2<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(androidx.core.h.e_2<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T a() {
            T result = this.pool.a();
            // A null from the pool means it has nothing to hand out. A fresh object is then built,
            // so a() returns null only if the factory does.
            if (result == null) {
                result = this.factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    // the message is built but never written to the log
                    String message = "Created new " + result.getClass();
                }
            }
            // Only Poolable objects carry a verifier. It is flagged false on acquire and true on
            // release, before the reset.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().b(false);
            }
            return result;
        }

        @Override
        public boolean b(T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().b(true);
            }
            // Reset runs before the object is offered to the pool, so it is cleared even when the
            // pool refuses it and b returns false.
            this.resetter.reset(instance);
            return this.pool.b(instance);
        }
    }
}
