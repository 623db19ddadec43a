/*
 * Assembles this module's object graph. Each field holds a singleton bean whose supplier builds
 * one component and pulls in the beans it needs by calling other fields' get(). Optional sockets
 * feed the graph from outside. Compound decoders and encoders reach the parameter converter, and
 * an extra resource provider joins the resource service's list. Configuration, media type service,
 * object mapper and worker pool can each replace their default bean. The Builder collects socket
 * values through setters, the Linker reads them from a name-keyed map, and both end in the single
 * private constructor.
 */
package io.inverno.mod.boot;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.inverno.mod.base.concurrent.Reactor;
import io.inverno.mod.base.converter.CompoundDecoder;
import io.inverno.mod.base.converter.CompoundEncoder;
import io.inverno.mod.base.converter.MediaTypeConverter;
import io.inverno.mod.base.converter.ObjectConverter;
import io.inverno.mod.base.converter.ReactiveConverter;
import io.inverno.mod.base.net.NetService;
import io.inverno.mod.base.resource.MediaTypeService;
import io.inverno.mod.base.resource.ResourceProvider;
import io.inverno.mod.base.resource.ResourceService;
import io.inverno.mod.boot.converter.JacksonByteBufConverter;
import io.inverno.mod.boot.converter.JacksonStringConverter;
import io.inverno.mod.boot.converter.JsonByteBufMediaTypeConverter;
import io.inverno.mod.boot.converter.JsonStringMediaTypeConverter;
import io.inverno.mod.boot.converter.NdJsonByteBufMediaTypeConverter;
import io.inverno.mod.boot.converter.NdJsonStringMediaTypeConverter;
import io.inverno.mod.boot.converter.ParameterConverter;
import io.inverno.mod.boot.converter.TextByteBufMediaTypeConverter;
import io.inverno.mod.boot.converter.TextStringMediaTypeConverter;
import io.inverno.mod.boot.internal.ModuleSockets;
import io.inverno.mod.boot.internal.Transport;
import io.inverno.mod.boot.internal.concurrent.ReactorWrapper;
import io.inverno.mod.boot.internal.net.GenericNetService;
import io.inverno.mod.boot.internal.resource.ClasspathResourceProvider;
import io.inverno.mod.boot.internal.resource.FileResourceProvider;
import io.inverno.mod.boot.internal.resource.GenericMediaTypeService;
import io.inverno.mod.boot.internal.resource.GenericResourceService;
import io.inverno.mod.boot.internal.resource.JarResourceProvider;
import io.inverno.mod.boot.internal.resource.ModuleResourceProvider;
import io.inverno.mod.boot.internal.resource.NativeResourceProvider;
import io.inverno.mod.boot.internal.resource.URLResourceProvider;
import io.inverno.mod.boot.internal.resource.ZipResourceProvider;
import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

/**
 * <p>
 * The {@code io.inverno.mod.boot} module provides core services and components:
 * a {@link Reactor}, a {@link NetService}, implementations of the
 * {@link ResourceService} and {@link MediaTypeService} beans, and JSON and text
 * based media type and object converters.
 * </p>
 *
 * @see Reactor
 * @see NetService
 * @see ResourceService
 * @see MediaTypeService
 * @see MediaTypeConverter
 * @see ReactiveConverter
 */
public final class Boot extends io.inverno.core.v1.Module {

	/**
	 * Bean holders are assigned once in the constructor, and every accessor below returns its
	 * holder's get().
	 */
	private io.inverno.core.v1.Module.Bean<ClasspathResourceProvider> classpathResourceProvider;

	/**
	 * Read by the transport type, reactor and net service suppliers, so replacing it through the
	 * socket changes all three.
	 */
	private io.inverno.core.v1.Module.Bean<BootConfiguration> configuration;

	private io.inverno.core.v1.Module.Bean<FileResourceProvider> fileResourceProvider;

	private io.inverno.core.v1.Module.Bean<JarResourceProvider> jarResourceProvider;

	/**
	 * Supplies both the JSON and the NDJSON ByteBuf media type converters.
	 */
	private io.inverno.core.v1.Module.Bean<JacksonByteBufConverter> jsonByteBufConverter;

	private io.inverno.core.v1.Module.Bean<JsonByteBufMediaTypeConverter> jsonByteBufMediaTypeConverter;

	/**
	 * Supplies both the JSON and the NDJSON String media type converters.
	 */
	private io.inverno.core.v1.Module.Bean<JacksonStringConverter> jsonStringConverter;

	private io.inverno.core.v1.Module.Bean<JsonStringMediaTypeConverter> jsonStringMediaTypeConverter;

	/**
	 * Passed to each of the seven built-in resource providers, so an override reaches all of them.
	 */
	private io.inverno.core.v1.Module.Bean<MediaTypeService> mediaTypeService;

	private io.inverno.core.v1.Module.Bean<ModuleResourceProvider> moduleResourceProvider;

	private io.inverno.core.v1.Module.Bean<NativeResourceProvider> nativeResourceProvider;

	private io.inverno.core.v1.Module.Bean<NdJsonByteBufMediaTypeConverter> ndJsonByteBufMediaTypeConverter;

	private io.inverno.core.v1.Module.Bean<NdJsonStringMediaTypeConverter> ndJsonStringMediaTypeConverter;

	private io.inverno.core.v1.Module.Bean<GenericNetService> netService;

	/**
	 * The two Jackson converters share this mapper, so overriding it changes serialization for the
	 * String and ByteBuf paths and for the NDJSON converters built on them.
	 */
	private io.inverno.core.v1.Module.Bean<ObjectMapper> objectMapper;

	/**
	 * Shared by both text media type converters, so connected compound decoders and encoders
	 * affect both.
	 */
	private io.inverno.core.v1.Module.Bean<ParameterConverter> parameterConverter;

	private io.inverno.core.v1.Module.Bean<Reactor> reactor;

	private io.inverno.core.v1.Module.Bean<GenericResourceService> resourceService;

	private io.inverno.core.v1.Module.Bean<TextByteBufMediaTypeConverter> textByteBufMediaTypeConverter;

	private io.inverno.core.v1.Module.Bean<TextStringMediaTypeConverter> textStringMediaTypeConverter;

	/**
	 * Derived from the configuration alone, then used by both the reactor and the net service.
	 */
	private io.inverno.core.v1.Module.Bean<NetService.TransportType> transportType;

	private io.inverno.core.v1.Module.Bean<URLResourceProvider> uRLResourceProvider;

	/**
	 * Handed to the reactor and set as the resource service's executor.
	 */
	private io.inverno.core.v1.Module.Bean<ExecutorService> workerPool;

	private io.inverno.core.v1.Module.Bean<ZipResourceProvider> zipResourceProvider;

	/**
	 * Each Optional parameter is one socket, and empty means nothing was connected; wiredTo lists
	 * the beans that depend on that socket. Beans are registered in bean-name order, not
	 * dependency order. This works because the lambdas read the holder fields only when they run,
	 * so a supplier such as classpathResourceProvider can use mediaTypeService even though that
	 * field is assigned further down.
	 */
	private Boot(@Socket( name = "compoundDecoders", wiredTo = { "textStringMediaTypeConverter", "textByteBufMediaTypeConverter", "parameterConverter" } ) Optional<Supplier<List<CompoundDecoder<String, ?>>>> compoundDecoders, @Socket( name = "compoundEncoders", wiredTo = { "textStringMediaTypeConverter", "textByteBufMediaTypeConverter", "parameterConverter" } ) Optional<Supplier<List<CompoundEncoder<?, String>>>> compoundEncoders, @Socket( name = "resourceProviders", wiredTo = { "fileResourceProvider", "jarResourceProvider", "nativeResourceProvider", "netService", "workerPool", "resourceService", "classpathResourceProvider", "mediaTypeService", "moduleResourceProvider", "uRLResourceProvider", "zipResourceProvider", "transportType", "configuration", "reactor" } ) Optional<Supplier<ResourceProvider<?>>> resourceProviders, @Socket( name = "configuration", wiredTo = { "netService", "workerPool", "configuration", "reactor", "transportType" } ) Optional<Supplier<BootConfiguration>> configuration_override, @Socket( name = "mediaTypeService", wiredTo = { "fileResourceProvider", "jarResourceProvider", "nativeResourceProvider", "netService", "workerPool", "resourceService", "classpathResourceProvider", "mediaTypeService", "zipResourceProvider", "uRLResourceProvider", "moduleResourceProvider", "transportType", "configuration", "reactor" } ) Optional<Supplier<MediaTypeService>> mediaTypeService_override, @Socket( name = "objectMapper", wiredTo = { "jsonStringConverter", "jsonByteBufConverter", "ndJsonStringMediaTypeConverter", "jsonByteBufMediaTypeConverter", "jsonStringMediaTypeConverter", "ndJsonByteBufMediaTypeConverter" } ) Optional<Supplier<ObjectMapper>> objectMapper_override, @Socket( name = "workerPool", wiredTo = { "netService", "workerPool", "resourceService", "configuration", "reactor", "transportType" } ) Optional<Supplier<ExecutorService>> workerPool_override) {
		super("io.inverno.mod.boot");
		this.classpathResourceProvider = this.with(ModuleBeanBuilder.singleton("classpathResourceProvider", () -> {
			ClasspathResourceProvider classpathResourceProvider = new ClasspathResourceProvider();
			// The setter is called only when the media type service bean yields a non-null value;
			// the same guard repeats for every resource provider below.
			Optional.ofNullable(this.mediaTypeService.get()).ifPresent(classpathResourceProvider::setMediaTypeService);
			return classpathResourceProvider;
		}));
		// The default configuration comes from the loader's Bean, and override receives the
		// configuration socket so that a connected supplier can stand in for it.
		this.configuration = this.with(WrapperBeanBuilder.singleton("configuration", () -> {
			return new BootConfigurationLoader.Bean();
		}).override(configuration_override));
		this.fileResourceProvider = this.with(ModuleBeanBuilder.singleton("fileResourceProvider", () -> {
			FileResourceProvider fileResourceProvider = new FileResourceProvider();
			Optional.ofNullable(this.mediaTypeService.get()).ifPresent(fileResourceProvider::setMediaTypeService);
			return fileResourceProvider;
		}));
		this.jarResourceProvider = this.with(ModuleBeanBuilder.singleton("jarResourceProvider", () -> {
			JarResourceProvider jarResourceProvider = new JarResourceProvider();
			Optional.ofNullable(this.mediaTypeService.get()).ifPresent(jarResourceProvider::setMediaTypeService);
			return jarResourceProvider;
		}));
		this.jsonByteBufConverter = this.with(ModuleBeanBuilder.singleton("jsonByteBufConverter", () -> {
			// Built around the shared objectMapper bean; the media type converters further down
			// wrap this converter rather than the mapper itself.
			return new JacksonByteBufConverter(this.objectMapper.get());
		}));
		this.jsonByteBufMediaTypeConverter = this.with(ModuleBeanBuilder.singleton("jsonByteBufMediaTypeConverter", () -> {
			// Wraps the ByteBuf JSON converter instead of building its own, so the converter's
			// mapper settings carry over.
			return new JsonByteBufMediaTypeConverter(this.jsonByteBufConverter.get());
		}));
		this.jsonStringConverter = this.with(ModuleBeanBuilder.singleton("jsonStringConverter", () -> {
			return new JacksonStringConverter(this.objectMapper.get());
		}));
		this.jsonStringMediaTypeConverter = this.with(ModuleBeanBuilder.singleton("jsonStringMediaTypeConverter", () -> {
			return new JsonStringMediaTypeConverter(this.jsonStringConverter.get());
		}));
		// GenericMediaTypeService is only the default; a supplier connected on the
		// mediaTypeService socket is handed to override.
		this.mediaTypeService = this.with(ModuleBeanBuilder.singleton("mediaTypeService", () -> {
			return new GenericMediaTypeService();
		}).override(mediaTypeService_override));
		this.moduleResourceProvider = this.with(ModuleBeanBuilder.singleton("moduleResourceProvider", () -> {
			ModuleResourceProvider moduleResourceProvider = new ModuleResourceProvider();
			Optional.ofNullable(this.mediaTypeService.get()).ifPresent(moduleResourceProvider::setMediaTypeService);
			return moduleResourceProvider;
		}));
		this.nativeResourceProvider = this.with(ModuleBeanBuilder.singleton("nativeResourceProvider", () -> {
			NativeResourceProvider nativeResourceProvider = new NativeResourceProvider();
			Optional.ofNullable(this.mediaTypeService.get()).ifPresent(nativeResourceProvider::setMediaTypeService);
			return nativeResourceProvider;
		}));
		this.ndJsonByteBufMediaTypeConverter = this.with(ModuleBeanBuilder.singleton("ndJsonByteBufMediaTypeConverter", () -> {
			// Reuses the ByteBuf JSON converter bean, so JSON and NDJSON output over ByteBuf come
			// from one converter instance.
			return new NdJsonByteBufMediaTypeConverter(this.jsonByteBufConverter.get());
		}));
		this.ndJsonStringMediaTypeConverter = this.with(ModuleBeanBuilder.singleton("ndJsonStringMediaTypeConverter", () -> {
			// Reuses the String JSON converter bean for the same reason as the ByteBuf variant.
			return new NdJsonStringMediaTypeConverter(this.jsonStringConverter.get());
		}));
		this.netService = this.with(ModuleBeanBuilder.singleton("netService", () -> {
			// Needs configuration, reactor and transport type, and reading the reactor in turn
			// pulls in the worker pool. The destroy hook calls the service's own destroy when the
			// bean is torn down.
			return new GenericNetService(this.configuration.get(), this.reactor.get(), this.transportType.get());
		}).destroy(bean -> bean.destroy()));
		this.objectMapper = this.with(WrapperBeanBuilder.singleton("objectMapper", () -> {
			// The default mapper comes from this module's internal json package; override lets a
			// connected objectMapper socket supply another.
			return new io.inverno.mod.boot.internal.json.ObjectMapper();
		}).override(objectMapper_override));
		this.parameterConverter = this.with(ModuleBeanBuilder.singleton("parameterConverter", () -> {
			ParameterConverter parameterConverter = new ParameterConverter();
			// orElse(() -> null).get() turns an unconnected socket into a null element for the
			// aggregator. setDecoders is called only when toOptionalList returns a present value.
			new BeanAggregator().add(compoundDecoders.orElse(() -> null).get()).toOptionalList().ifPresent(parameterConverter::setDecoders);
			// Same pattern as the decoders, applied to the compoundEncoders socket.
			new BeanAggregator().add(compoundEncoders.orElse(() -> null).get()).toOptionalList().ifPresent(parameterConverter::setEncoders);
			return parameterConverter;
		}));
		this.reactor = this.with(WrapperBeanBuilder.singleton("reactor", () -> {
			// Built from configuration, transport type and worker pool. ReactorWrapper::init and
			// ReactorWrapper::destroy are bound as the bean's lifecycle hooks.
			return new ReactorWrapper(this.configuration.get(), this.transportType.get(), this.workerPool.get());
		}).init(ReactorWrapper::init).destroy(ReactorWrapper::destroy));
		this.resourceService = this.with(ModuleBeanBuilder.singleton("resourceService", () -> {
			GenericResourceService resourceService = new GenericResourceService();
			// The executor is set only when the worker pool bean yields a non-null value.
			Optional.ofNullable(this.workerPool.get()).ifPresent(resourceService::setExecutor);
			// The seven built-in providers are added first, then the resourceProviders socket
			// value, which is null when the socket is unconnected. setProviders runs only when the
			// aggregate list is present.
			new BeanAggregator().add(this.classpathResourceProvider.get()).add(this.fileResourceProvider.get()).add(this.jarResourceProvider.get()).add(this.moduleResourceProvider.get()).add(this.nativeResourceProvider.get()).add(this.uRLResourceProvider.get()).add(this.zipResourceProvider.get()).add(resourceProviders.orElse(() -> null).get()).toOptionalList().ifPresent(resourceService::setProviders);
			return resourceService;
		}));
		this.textByteBufMediaTypeConverter = this.with(ModuleBeanBuilder.singleton("textByteBufMediaTypeConverter", () -> {
			// Text conversion over ByteBuf delegates to the shared parameter converter.
			return new TextByteBufMediaTypeConverter(this.parameterConverter.get());
		}));
		this.textStringMediaTypeConverter = this.with(ModuleBeanBuilder.singleton("textStringMediaTypeConverter", () -> {
			// Text conversion over String delegates to the same parameter converter as the ByteBuf
			// variant.
			return new TextStringMediaTypeConverter(this.parameterConverter.get());
		}));
		this.transportType = this.with(WrapperBeanBuilder.singleton("transportType", () -> {
			// The transport is chosen from configuration only, so the reactor and the net service
			// always receive a transport consistent with the configuration they also read.
			return new Transport(this.configuration.get());
		}));
		this.uRLResourceProvider = this.with(ModuleBeanBuilder.singleton("uRLResourceProvider", () -> {
			URLResourceProvider uRLResourceProvider = new URLResourceProvider();
			Optional.ofNullable(this.mediaTypeService.get()).ifPresent(uRLResourceProvider::setMediaTypeService);
			return uRLResourceProvider;
		}));
		this.workerPool = this.with(WrapperBeanBuilder.singleton("workerPool", () -> {
			// ModuleSockets.WorkerPool is the default pool; override lets a connected workerPool
			// socket supply another ExecutorService.
			return new ModuleSockets.WorkerPool();
		}).override(workerPool_override));
		this.zipResourceProvider = this.with(ModuleBeanBuilder.singleton("zipResourceProvider", () -> {
			ZipResourceProvider zipResourceProvider = new ZipResourceProvider();
			Optional.ofNullable(this.mediaTypeService.get()).ifPresent(zipResourceProvider::setMediaTypeService);
			return zipResourceProvider;
		}));
	}

	/**
	 * Private accessors like this one keep internal beans off the module's public API, and each
	 * returns its holder's get().
	 */
	private ClasspathResourceProvider classpathResourceProvider() {
		return this.classpathResourceProvider.get();
	}

	/**
	 * <p>
	 * Returns the Boot module configuration used to set up the reactor, the
	 * transport type and the net service. It can be overridden by connecting
	 * the {@code configuration} socket.
	 * </p>
	 *
	 * @return The configuration singleton bean.
	 */
	public BootConfiguration configuration() {
		// Returns the override when the configuration socket is connected, otherwise the loader's
		// default bean.
		return this.configuration.get();
	}

	private FileResourceProvider fileResourceProvider() {
		return this.fileResourceProvider.get();
	}

	private JarResourceProvider jarResourceProvider() {
		return this.jarResourceProvider.get();
	}

	/**
	 * Exposed as a ReactiveConverter, so callers do not depend on the Jackson-specific class.
	 */
	public ReactiveConverter<ByteBuf, Object> jsonByteBufConverter() {
		return this.jsonByteBufConverter.get();
	}

	/**
	 * Wraps the ByteBuf JSON converter for use by media type.
	 */
	public MediaTypeConverter<ByteBuf> jsonByteBufMediaTypeConverter() {
		return this.jsonByteBufMediaTypeConverter.get();
	}

	/**
	 * Exposed as a ReactiveConverter over String, sharing the module's object mapper.
	 */
	public ReactiveConverter<String, Object> jsonStringConverter() {
		return this.jsonStringConverter.get();
	}

	/**
	 * Wraps the String JSON converter for use by media type.
	 */
	public MediaTypeConverter<String> jsonStringMediaTypeConverter() {
		return this.jsonStringMediaTypeConverter.get();
	}

	/**
	 * <p>
	 * Returns the Boot module {@link MediaTypeService} singleton bean which can
	 * be overridden with any other implementation by connecting the exposed
	 * {@code mediaTypeService} socket.
	 * </p>
	 *
	 * @return A {@link GenericMediaTypeService} singleton bean.
	 */
	public MediaTypeService mediaTypeService() {
		return this.mediaTypeService.get();
	}

	private ModuleResourceProvider moduleResourceProvider() {
		return this.moduleResourceProvider.get();
	}

	private NativeResourceProvider nativeResourceProvider() {
		return this.nativeResourceProvider.get();
	}

	/**
	 * NDJSON over ByteBuf, built on the same ByteBuf JSON converter as the plain JSON media type
	 * converter.
	 */
	public MediaTypeConverter<ByteBuf> ndJsonByteBufMediaTypeConverter() {
		return this.ndJsonByteBufMediaTypeConverter.get();
	}

	/**
	 * NDJSON over String, built on the same String JSON converter as the plain JSON media type
	 * converter.
	 */
	public MediaTypeConverter<String> ndJsonStringMediaTypeConverter() {
		return this.ndJsonStringMediaTypeConverter.get();
	}

	/**
	 * <p>
	 * Returns the Boot module net service bean.
	 * </p>
	 *
	 * @return A {@link GenericNetService} singleton bean.
	 */
	public NetService netService() {
		return this.netService.get();
	}

	/**
	 * Returns the connected mapper when the objectMapper socket is set, otherwise the module's
	 * internal default.
	 */
	public ObjectMapper objectMapper() {
		return this.objectMapper.get();
	}

	/**
	 * Exposed only as an ObjectConverter over String; its decoders and encoders come from the
	 * compound sockets.
	 */
	public ObjectConverter<String> parameterConverter() {
		return this.parameterConverter.get();
	}

	/**
	 * The bean is a ReactorWrapper whose init and destroy hooks were registered in the
	 * constructor.
	 */
	public Reactor reactor() {
		return this.reactor.get();
	}

	/**
	 * Exposed as the interface; the built-in providers it holds are reachable only through it.
	 */
	public ResourceService resourceService() {
		return this.resourceService.get();
	}

	public MediaTypeConverter<ByteBuf> textByteBufMediaTypeConverter() {
		return this.textByteBufMediaTypeConverter.get();
	}

	public MediaTypeConverter<String> textStringMediaTypeConverter() {
		return this.textStringMediaTypeConverter.get();
	}

	private NetService.TransportType transportType() {
		return this.transportType.get();
	}

	private URLResourceProvider uRLResourceProvider() {
		return this.uRLResourceProvider.get();
	}

	/**
	 * Returns the worker pool shared with the reactor and the resource service.
	 */
	public ExecutorService workerPool() {
		return this.workerPool.get();
	}

	private ZipResourceProvider zipResourceProvider() {
		return this.zipResourceProvider.get();
	}

	/**
	 * <p>
	 * The builder for {@link Boot}.
	 * </p>
	 */
	public static final class Builder extends io.inverno.core.v1.Module.ModuleBuilder<Boot> {

		/**
		 * Each field mirrors one constructor socket and starts empty in the Builder constructor.
		 */
		private Optional<Supplier<List<CompoundDecoder<String, ?>>>> compoundDecoders;

		private Optional<Supplier<List<CompoundEncoder<?, String>>>> compoundEncoders;

		private Optional<Supplier<ResourceProvider<?>>> resourceProviders;

		private Optional<Supplier<BootConfiguration>> configuration;

		private Optional<Supplier<MediaTypeService>> mediaTypeService;

		private Optional<Supplier<ObjectMapper>> objectMapper;

		private Optional<Supplier<ExecutorService>> workerPool;

		/**
		 * <p>
		 * Creates a Boot builder.
		 * </p>
		 */
		public Builder() {
			// The parent receives an empty array, and every socket of this module starts out empty
			// below.
			super(new Object[0]);
			this.compoundDecoders = Optional.empty();
			this.compoundEncoders = Optional.empty();
			this.resourceProviders = Optional.empty();
			this.configuration = Optional.empty();
			this.mediaTypeService = Optional.empty();
			this.objectMapper = Optional.empty();
			this.workerPool = Optional.empty();
		}

		@Override
		protected Boot doBuild() {
			// Argument order must match the constructor's socket parameters, because several of
			// them share the same Optional<Supplier> shape.
			return new Boot(this.compoundDecoders, this.compoundEncoders, this.resourceProviders, this.configuration, this.mediaTypeService, this.objectMapper, this.workerPool);
		}

		public Builder setCompoundDecoders(List<CompoundDecoder<String, ?>> compoundDecoders) {
			// Passing null yields an empty Optional, so a second call with null disconnects a
			// value set earlier. For example, setCompoundDecoders(list) then
			// setCompoundDecoders(null) leaves the socket unconnected.
			this.compoundDecoders = Optional.ofNullable(compoundDecoders != null ? () -> compoundDecoders : null);
			return this;
		}

		public Builder setCompoundEncoders(List<CompoundEncoder<?, String>> compoundEncoders) {
			this.compoundEncoders = Optional.ofNullable(compoundEncoders != null ? () -> compoundEncoders : null);
			return this;
		}

		/**
		 * Takes a single provider, which joins the seven built-in providers in the resource
		 * service's list.
		 */
		public Builder setResourceProviders(ResourceProvider<?> resourceProviders) {
			this.resourceProviders = Optional.ofNullable(resourceProviders != null ? () -> resourceProviders : null);
			return this;
		}

		public Builder setConfiguration(BootConfiguration configuration) {
			// Replaces the loader's default configuration and so also changes the transport,
			// reactor and net service built from it.
			this.configuration = Optional.ofNullable(configuration != null ? () -> configuration : null);
			return this;
		}

		public Builder setMediaTypeService(MediaTypeService mediaTypeService) {
			// Replaces the media type service given to every built-in resource provider.
			this.mediaTypeService = Optional.ofNullable(mediaTypeService != null ? () -> mediaTypeService : null);
			return this;
		}

		public Builder setObjectMapper(ObjectMapper objectMapper) {
			// Replaces the mapper shared by the Jackson converters.
			this.objectMapper = Optional.ofNullable(objectMapper != null ? () -> objectMapper : null);
			return this;
		}

		public Builder setWorkerPool(ExecutorService workerPool) {
			// Replaces the pool shared by the reactor and the resource service.
			this.workerPool = Optional.ofNullable(workerPool != null ? () -> workerPool : null);
			return this;
		}
	}

	/**
	 * <p>
	 * The linker for {@link Boot}.
	 * </p>
	 */
	public static final class Linker extends io.inverno.core.v1.Module.ModuleLinker<Boot> {

		public Linker(Map<String, Object> sockets) {
			super(sockets);
		}

		@Override
		protected Boot link() {
			// The casts are unchecked. Only the Optional class is verified at this point, so a
			// value whose supplier yields the wrong type fails later, when that bean's supplier
			// uses it.
			return new Boot((Optional<Supplier<List<CompoundDecoder<String, ?>>>>) this.sockets.get("compoundDecoders"), (Optional<Supplier<List<CompoundEncoder<?, String>>>>) this.sockets.get("compoundEncoders"), (Optional<Supplier<ResourceProvider<?>>>) this.sockets.get("resourceProviders"), (Optional<Supplier<BootConfiguration>>) this.sockets.get("configuration"), (Optional<Supplier<MediaTypeService>>) this.sockets.get("mediaTypeService"), (Optional<Supplier<ObjectMapper>>) this.sockets.get("objectMapper"), (Optional<Supplier<ExecutorService>>) this.sockets.get("workerPool"));
		}
	}
}
