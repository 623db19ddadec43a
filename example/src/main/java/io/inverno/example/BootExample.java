/*
 * Builds the Boot module with a reactor event loop group of two threads and starts it. It then
 * prints results from the net service, the JSON converter, the parameter converter, the media type
 * service and the resource service, and stops the module in finally even when a call fails.
 */
package io.inverno.example;

import io.inverno.mod.boot.Boot;
import io.inverno.mod.boot.BootConfigurationLoader;
import java.net.URI;
import java.util.Map;

/**
 * <p>
 * Does the part of the runtime host: builds the Boot module, starts it, uses a few of its beans and stops it.
 * </p>
 */
public final class BootExample {

	private BootExample() {
	}

	public static void main(String[] args) {
		Boot boot = new Boot.Builder()
			.setConfiguration(BootConfigurationLoader.load(configurator -> configurator.reactor_event_loop_group_size(2)))
			.build();
		boot.start();
		try {
			System.out.println("transport: " + boot.netService().getTransportType());
			System.out.println("JSON: " + boot.jsonStringMediaTypeConverter().encode(Map.of("answer", 42)));
			System.out.println("text: " + boot.parameterConverter().decode("42", Integer.class));
			System.out.println("media type of index.html: " + boot.mediaTypeService().getForFilename("index.html"));
			// Each buffer is released once its readable byte count is read, and block() waits for
			// the summed count.
			int size = boot.resourceService().getResource(URI.create("module://java.base/java/lang/Object.class")).read()
				.map(buffer -> {
					int readable = buffer.readableBytes();
					buffer.release();
					return readable;
				})
				.reduce(0, Integer::sum)
				.block();
			System.out.println("bytes of module://java.base/java/lang/Object.class: " + size);
		}
		finally {
			boot.stop();
		}
	}
}
