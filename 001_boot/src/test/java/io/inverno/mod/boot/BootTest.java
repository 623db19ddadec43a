/*
 * Starts and stops Boot modules three ways: built alone with defaults, built with beans handed in
 * to replace the defaults, and linked as a child of a parent module. Each test reads beans only
 * after start. Each test calls stop after its checks, so it can then see which resources stop
 * released and which it left running.
 */
package io.inverno.mod.boot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import io.inverno.core.v1.Module;
import io.inverno.mod.base.concurrent.Reactor;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

public class BootTest {

	@Test
	public void startsAndStopsWithDefaults() {
		Boot boot = new Boot.Builder().build();
		boot.start();
		// Declared outside the try so the same reactor can still be checked after stop has run.
		Reactor reactor;
		try {
			reactor = boot.reactor();
			assertFalse(reactor.getEventLoopGroup().isShuttingDown());
			assertNotNull(boot.netService().getTransportType());
			assertEquals("text/plain", boot.mediaTypeService().getForFilename("a.txt"));
			assertEquals("42", boot.parameterConverter().encode(42));
		}
		finally {
			boot.stop();
		}
		// The default reactor belongs to Boot, so stop has begun shutting down its event loop
		// group.
		assertTrue(reactor.getEventLoopGroup().isShuttingDown());
	}

	@Test
	public void socketsReplaceDefaults() {
		ExecutorService pool = Executors.newCachedThreadPool();
		ObjectMapper mapper = new ObjectMapper();
		Boot boot = new Boot.Builder().setWorkerPool(pool).setObjectMapper(mapper).build();
		boot.start();
		try {
			assertSame(pool, boot.workerPool());
			assertSame(mapper, boot.objectMapper());
		}
		finally {
			boot.stop();
		}
		// An overridden bean belongs to the one who handed it in: stop leaves it alone
		assertFalse(pool.isShutdown());
		// Boot did not shut down the pool it was given, so the test releases it here.
		pool.shutdown();
	}

	@Test
	public void startsAndStopsWithParentModule() {
		ExecutorService pool = Executors.newCachedThreadPool();
		AtomicInteger poolRequests = new AtomicInteger();
		Map<String, Object> sockets = new HashMap<>();
		// Each optional socket is passed as an empty Optional, so Boot builds its own bean for it;
		// only workerPool gets a value.
		Stream.of("compoundDecoders", "compoundEncoders", "resourceProviders", "configuration", "mediaTypeService", "objectMapper").forEach(name -> sockets.put(name, Optional.empty()));
		// The worker pool socket takes a Supplier inside an Optional. Counting calls to it shows
		// that starting the parent asks for the pool exactly once.
		sockets.put("workerPool", Optional.of((Supplier<ExecutorService>) () -> {
			poolRequests.incrementAndGet();
			return pool;
		}));
		// Building the parent links Boot into it; the test never calls start or stop on Boot
		// directly.
		Parent parent = new Parent(sockets);

		parent.start();
		assertEquals(1, poolRequests.get());
		Reactor reactor = parent.boot.reactor();
		assertFalse(reactor.getEventLoopGroup().isShuttingDown());
		parent.stop();
		assertTrue(reactor.getEventLoopGroup().isShuttingDown());
		pool.shutdown();
	}

	private static final class Parent extends Module {

		private final Boot boot;

		private Parent(Map<String, Object> sockets) {
			super("parent");
			// with registers the Boot linker as a child of this module, so parent.start and
			// parent.stop drive Boot's lifecycle.
			this.boot = this.with(new Boot.Linker(sockets));
		}
	}
}
