/*
 * Stand-in for the module runtime of the IoC framework (io.inverno.core.v1), which is not here: only
 * what Boot.java calls, so that a module can be built, linked, started and stopped.
 */
package io.inverno.core.v1;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * <p>
 * A module: a set of beans, and of linked child modules, that start and stop together.
 * </p>
 */
public abstract class Module {

	private final List<Bean<?>> beans = new ArrayList<>();

	private final List<Bean<?>> created = new ArrayList<>();

	private final List<Module> modules = new ArrayList<>();

	/**
	 * <p>
	 * Creates a module.
	 * </p>
	 *
	 * @param name the module name, which nothing here reads
	 */
	protected Module(String name) {
	}

	/**
	 * <p>
	 * Registers a bean in the module.
	 * </p>
	 *
	 * @param <T>     the bean type
	 * @param builder the bean builder
	 *
	 * @return the bean
	 */
	@SuppressWarnings("unchecked")
	protected <T> Bean<T> with(BeanBuilder<? extends T> builder) {
		// A bean only gives its instance, so a bean of a subtype is a bean of the type
		Bean<T> bean = (Bean<T>) builder.build(this);
		this.beans.add(bean);
		return bean;
	}

	/**
	 * <p>
	 * Links a child module that starts and stops with this module.
	 * </p>
	 *
	 * @param <M>    the module type
	 * @param linker the module linker
	 *
	 * @return the child module
	 */
	protected <M extends Module> M with(ModuleLinker<M> linker) {
		M module = linker.link();
		this.modules.add(module);
		return module;
	}

	/**
	 * <p>
	 * Starts the module: its child modules, then every one of its beans.
	 * </p>
	 */
	public void start() {
		this.modules.forEach(Module::start);
		this.beans.forEach(Bean::get);
	}

	/**
	 * <p>
	 * Stops the module: destroys the beans created, last created first, then stops its child modules.
	 * </p>
	 */
	public void stop() {
		List<Bean<?>> destroyed;
		synchronized(this.created) {
			destroyed = new ArrayList<>(this.created);
			this.created.clear();
		}
		for(int i = destroyed.size() - 1; i >= 0; i--) {
			destroyed.get(i).destroy();
		}
		for(int i = this.modules.size() - 1; i >= 0; i--) {
			this.modules.get(i).stop();
		}
	}

	/**
	 * <p>
	 * Marks a socket parameter of a module constructor.
	 * </p>
	 */
	@Retention(RetentionPolicy.CLASS)
	@Target(ElementType.PARAMETER)
	public static @interface Socket {

		String name();

		String[] wiredTo() default {};
	}

	/**
	 * <p>
	 * A bean of a module.
	 * </p>
	 *
	 * @param <T> the bean type
	 */
	public abstract static class Bean<T> implements Supplier<T> {

		private final Module module;

		private T instance;

		private boolean alive;

		private Bean(Module module) {
			this.module = module;
		}

		/**
		 * <p>
		 * Returns the bean instance, created on the first call.
		 * </p>
		 *
		 * @return the bean instance
		 */
		@Override
		public final synchronized T get() {
			if(!this.alive) {
				this.instance = this.create();
				this.alive = true;
				synchronized(this.module.created) {
					this.module.created.add(this);
				}
			}
			return this.instance;
		}

		private synchronized void destroy() {
			if(this.alive) {
				this.alive = false;
				this.dispose(this.instance);
			}
			this.instance = null;
		}

		/**
		 * <p>
		 * Creates the bean instance.
		 * </p>
		 *
		 * @return a new instance
		 */
		protected abstract T create();

		/**
		 * <p>
		 * Destroys the bean instance.
		 * </p>
		 *
		 * @param instance the instance to destroy
		 */
		protected abstract void dispose(T instance);
	}

	/**
	 * <p>
	 * Builds a bean of a module.
	 * </p>
	 *
	 * @param <T> the bean type
	 */
	public abstract static class BeanBuilder<T> {

		Optional<? extends Supplier<?>> override = Optional.empty();

		private BeanBuilder() {
		}

		/**
		 * <p>
		 * Returns the instance of the socket that overrides the bean, which is of the type the bean is exposed as: that may be a supertype of
		 * the default's type.
		 * </p>
		 *
		 * @return the overriding instance, or null when the bean is not overridden
		 */
		@SuppressWarnings("unchecked")
		T overriding() {
			return this.override.isPresent() ? (T) this.override.get().get() : null;
		}

		boolean isOverridden() {
			return this.override.isPresent();
		}

		abstract Bean<T> build(Module module);
	}

	/**
	 * <p>
	 * Builds a singleton bean from the supplier that creates its instance.
	 * </p>
	 *
	 * @param <T> the bean type
	 */
	public static final class ModuleBeanBuilder<T> extends BeanBuilder<T> {

		private final Supplier<T> constructor;

		private Consumer<? super T> destroy = instance -> {};

		private ModuleBeanBuilder(String name, Supplier<T> constructor) {
			this.constructor = constructor;
		}

		public static <T> ModuleBeanBuilder<T> singleton(String name, Supplier<T> constructor) {
			return new ModuleBeanBuilder<>(name, constructor);
		}

		public ModuleBeanBuilder<T> override(Optional<? extends Supplier<?>> override) {
			this.override = Objects.requireNonNull(override);
			return this;
		}

		public ModuleBeanBuilder<T> destroy(Consumer<? super T> destroy) {
			this.destroy = destroy;
			return this;
		}

		@Override
		Bean<T> build(Module module) {
			return new Bean<T>(module) {

				@Override
				protected T create() {
					return ModuleBeanBuilder.this.isOverridden() ? ModuleBeanBuilder.this.overriding() : ModuleBeanBuilder.this.constructor.get();
				}

				@Override
				protected void dispose(T instance) {
					if(!ModuleBeanBuilder.this.isOverridden()) {
						ModuleBeanBuilder.this.destroy.accept(instance);
					}
				}
			};
		}
	}

	/**
	 * <p>
	 * Builds a singleton bean whose instance is supplied by a wrapper.
	 * </p>
	 *
	 * @param <W> the wrapper type
	 * @param <T> the bean type
	 */
	public static final class WrapperBeanBuilder<W extends Supplier<T>, T> extends BeanBuilder<T> {

		private final Supplier<W> constructor;

		private Consumer<? super W> init = wrapper -> {};

		private Consumer<? super W> destroy = wrapper -> {};

		private WrapperBeanBuilder(String name, Supplier<W> constructor) {
			this.constructor = constructor;
		}

		public static <W extends Supplier<T>, T> WrapperBeanBuilder<W, T> singleton(String name, Supplier<W> constructor) {
			return new WrapperBeanBuilder<>(name, constructor);
		}

		public WrapperBeanBuilder<W, T> override(Optional<? extends Supplier<?>> override) {
			this.override = Objects.requireNonNull(override);
			return this;
		}

		public WrapperBeanBuilder<W, T> init(Consumer<? super W> init) {
			this.init = init;
			return this;
		}

		public WrapperBeanBuilder<W, T> destroy(Consumer<? super W> destroy) {
			this.destroy = destroy;
			return this;
		}

		@Override
		Bean<T> build(Module module) {
			return new Bean<T>(module) {

				private W wrapper;

				@Override
				protected T create() {
					if(WrapperBeanBuilder.this.isOverridden()) {
						return WrapperBeanBuilder.this.overriding();
					}
					this.wrapper = WrapperBeanBuilder.this.constructor.get();
					WrapperBeanBuilder.this.init.accept(this.wrapper);
					return this.wrapper.get();
				}

				@Override
				protected void dispose(T instance) {
					if(this.wrapper != null) {
						WrapperBeanBuilder.this.destroy.accept(this.wrapper);
						this.wrapper = null;
					}
				}
			};
		}
	}

	/**
	 * <p>
	 * Aggregates beans into a list: a collection added is flattened and a null is skipped.
	 * </p>
	 *
	 * <p>
	 * The list is raw so that it can be handed to a setter of any element type.
	 * </p>
	 */
	public static final class BeanAggregator {

		private final List<Object> beans = new ArrayList<>();

		public BeanAggregator add(Object bean) {
			if(bean instanceof Collection) {
				((Collection<?>) bean).stream().filter(Objects::nonNull).forEach(this.beans::add);
			}
			else if(bean != null) {
				this.beans.add(bean);
			}
			return this;
		}

		/**
		 * <p>
		 * Returns the aggregated beans, or an empty Optional when none was added.
		 * </p>
		 *
		 * @return an optional list of beans
		 */
		@SuppressWarnings("rawtypes")
		public Optional<List> toOptionalList() {
			return this.beans.isEmpty() ? Optional.empty() : Optional.of(new ArrayList<>(this.beans));
		}
	}

	/**
	 * <p>
	 * Builds a module from the values of its required sockets.
	 * </p>
	 *
	 * @param <M> the module type
	 */
	public abstract static class ModuleBuilder<M extends Module> {

		/**
		 * <p>
		 * Creates a module builder.
		 * </p>
		 *
		 * @param requiredSocketValues the values of the required sockets, none of which may be null
		 */
		protected ModuleBuilder(Object... requiredSocketValues) {
			for(Object value : requiredSocketValues) {
				Objects.requireNonNull(value, "Missing required socket");
			}
		}

		/**
		 * <p>
		 * Builds the module.
		 * </p>
		 *
		 * @return a new module
		 */
		public final M build() {
			return this.doBuild();
		}

		protected abstract M doBuild();
	}

	/**
	 * <p>
	 * Links a module into a parent module, from the sockets the parent gives it by name.
	 * </p>
	 *
	 * @param <M> the module type
	 */
	public abstract static class ModuleLinker<M extends Module> {

		protected final Map<String, Object> sockets;

		protected ModuleLinker(Map<String, Object> sockets) {
			this.sockets = sockets;
		}

		protected abstract M link();
	}
}
