/*
 * Checks Boot's resource service across several URI schemes: file, zip, jar, http, classpath,
 * resource and module. It also covers missing resources, unknown schemes, an extra provider, media
 * types and the thread reads run on. A JDK HttpServer on loopback serves one CSS path for the
 * whole class. withBoot wraps each test in start and stop, archive writes one-entry archives, and
 * read drains a resource while releasing every chunk.
 */
package io.inverno.mod.boot.internal.resource;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import io.inverno.mod.base.resource.MediaTypeService;
import io.inverno.mod.base.resource.Resource;
import io.inverno.mod.base.resource.ResourceProvider;
import io.inverno.mod.base.resource.ResourceService;
import io.inverno.mod.boot.Boot;
import io.netty.buffer.ByteBufUtil;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingConsumer;
import org.junit.jupiter.api.io.TempDir;

class ResourceServiceTest {

	/**
	 * Classpath path of a JSON fixture whose content is {"test":true}. It is reused for
	 * classpath:, resource: and media type checks.
	 */
	private static final String JSON = "/io/inverno/mod/boot/internal/resource/test.json";

	private static HttpServer server;

	private static String http;

	@BeforeAll
	static void serve() throws IOException {
		// Port 0 picks a free port, and a backlog of 0 leaves the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/h.css", exchange -> {
			// The declared length of 3 matches the body "h{}" written below.
			exchange.sendResponseHeaders(200, 3);
			try(OutputStream body = exchange.getResponseBody()) {
				body.write("h{}".getBytes(UTF_8));
			}
		});
		server.start();
		// The base URL uses the port the server actually bound.
		http = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stopServing() {
		server.stop(0);
	}

	@Test
	void readsAnExistingResourceOfEveryScheme(@TempDir Path dir) throws Throwable {
		Path file = Files.writeString(dir.resolve("a.txt"), "file");
		// The bytes of Object.class are read through Class.getResourceAsStream to compare against
		// the module: URI read.
		byte[] objectClass = Object.class.getResourceAsStream("Object.class").readAllBytes();
		withBoot(new Boot.Builder(), boot -> {
			ResourceService service = boot.resourceService();
			assertResource(service, file.toUri().toString(), "file".getBytes(UTF_8), "text/plain");
			assertResource(service, archive(dir.resolve("a.zip"), "zip", "d/e.json"), "zip".getBytes(UTF_8), "application/json");
			assertResource(service, archive(dir.resolve("a.jar"), "jar", "e.css"), "jar".getBytes(UTF_8), "text/css");
			assertResource(service, http + "/h.css", "h{}".getBytes(UTF_8), "text/css");
			assertResource(service, "classpath:" + JSON, "{\"test\":true}".getBytes(UTF_8), "application/json");
			assertResource(service, "resource:" + JSON, "{\"test\":true}".getBytes(UTF_8), "application/json");
			// No media type is expected for the .class file served by the module: URI.
			assertResource(service, "module://java.base/java/lang/Object.class", objectClass, null);
		});
	}

	@Test
	void missingResourcesDoNotExistAndFailToRead(@TempDir Path dir) throws Throwable {
		String zip = archive(dir.resolve("a.zip"), "zip", "e.txt");
		Files.writeString(dir.resolve("n.zip"), "not a zip");
		// The cases are: an absent file, an absent entry in a real zip, an absent archive, and a
		// file that is not a zip. They also cover an HTTP path with no context, an absent
		// classpath resource and an unknown module.
		List<String> uris = List.of(dir.resolve("none.txt").toUri().toString(), zip.replace("!/e.txt", "!/none.txt"), zip.replace("a.zip", "none.zip"),
			zip.replace("a.zip", "n.zip"), http + "/none.css", "classpath:/none.json", "module://no.such.module/a.txt");
		withBoot(new Boot.Builder(), boot -> {
			for(String uri : uris) {
				Resource resource = boot.resourceService().getResource(URI.create(uri));
				assertFalse(resource.exists(), uri);
				// Reading a missing resource must fail rather than return an empty stream.
				assertThrows(RuntimeException.class, () -> read(resource), uri);
			}
		});
	}

	@Test
	void failsOnASchemeNoProviderServes() throws Throwable {
		withBoot(new Boot.Builder(), boot -> {
			// A scheme with no provider is rejected, and the message names the scheme.
			Exception e = assertThrows(IllegalArgumentException.class, () -> boot.resourceService().getResource(URI.create("foo:/bar")));
			assertTrue(e.getMessage().contains("foo"), e.getMessage());
		});
	}

	@Test
	void servesTheSchemeOfAProviderOfTheSocketBesideTheBuiltInOnes(@TempDir Path dir) throws Throwable {
		Path file = Files.writeString(dir.resolve("a.txt"), "mem");
		FileResourceProvider files = new FileResourceProvider();
		ResourceProvider<Resource> mem = new ResourceProvider<>() {

			@Override
			public Resource getResource(URI uri) {
				// A mem: URI resolves its scheme-specific part against the temp directory and
				// delegates to FileResourceProvider, so "mem:a.txt" reads dir/a.txt.
				return files.getResource(dir.resolve(uri.getSchemeSpecificPart()).toUri());
			}

			@Override
			public Set<String> getSupportedSchemes() {
				return Set.of("mem");
			}
		};
		withBoot(new Boot.Builder().setResourceProviders(mem), boot -> {
			assertArrayEquals("mem".getBytes(UTF_8), read(boot.resourceService().getResource(URI.create("mem:a.txt"))));
			// Adding a provider keeps the built-in file scheme working.
			assertTrue(boot.resourceService().getResource(file.toUri()).exists());
		});
	}

	@Test
	void mediaTypesComeFromTheMediaTypeService() throws Throwable {
		withBoot(new Boot.Builder(), boot -> {
			assertEquals("application/json", boot.mediaTypeService().getForFilename("a.json"));
			assertEquals("text/css", boot.mediaTypeService().getForFilename("b.css"));
			assertEquals("text/plain", boot.mediaTypeService().getForFilename("c.txt"));
		});
		MediaTypeService custom = new MediaTypeService() {

			@Override
			public String getForFilename(String filename) {
				return "x/custom";
			}

			@Override
			public String getForUri(URI uri) {
				return "x/custom";
			}
		};
		withBoot(new Boot.Builder().setMediaTypeService(custom), boot -> {
			assertSame(custom, boot.mediaTypeService());
			// The custom media type service replaces Boot's own and is the one a resource consults
			// for getMediaType.
			assertEquals("x/custom", boot.resourceService().getResource(URI.create("classpath:" + JSON)).getMediaType());
		});
	}

	@Test
	void readsOnTheWorkerPool() throws Throwable {
		// One named thread, so the thread name seen inside map identifies the worker pool.
		ExecutorService pool = Executors.newSingleThreadExecutor(task -> new Thread(task, "test-worker"));
		try {
			// map runs on the thread emitting the chunk. The chunk is released and, if release
			// returns true, that thread's name is reported; otherwise "unreleased" is reported.
			withBoot(new Boot.Builder().setWorkerPool(pool), boot -> assertEquals("test-worker", boot.resourceService().getResource(URI.create("classpath:" + JSON)).read()
				.map(chunk -> chunk.release() ? Thread.currentThread().getName() : "unreleased").blockFirst()));
		}
		finally {
			// Boot leaves a pool it was handed running, so the test shuts it down.
			pool.shutdownNow();
		}
	}

	private static void withBoot(Boot.Builder builder, ThrowingConsumer<Boot> test) throws Throwable {
		Boot boot = builder.build();
		boot.start();
		try {
			test.accept(boot);
		}
		finally {
			boot.stop();
		}
	}

	/**
	 * Writes an archive with one entry whose content is the scheme name. It returns a URI such as
	 * "zip:" + file URI + "!/d/e.json".
	 */
	private static String archive(Path file, String scheme, String entry) throws IOException {
		try(ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(scheme.getBytes(UTF_8));
		}
		return scheme + ":" + file.toUri() + "!/" + entry;
	}

	private static void assertResource(ResourceService service, String uri, byte[] content, String mediaType) {
		Resource resource = service.getResource(URI.create(uri));
		assertTrue(resource.exists(), uri);
		assertArrayEquals(content, read(resource), uri);
		assertEquals(mediaType, resource.getMediaType(), uri);
	}

	private static byte[] read(Resource resource) {
		// Each chunk's bytes are copied into the stream and then the chunk is released. block
		// waits for the whole read.
		return resource.read().collect(ByteArrayOutputStream::new, (out, chunk) -> {
			out.writeBytes(ByteBufUtil.getBytes(chunk));
			chunk.release();
		}).block().toByteArray();
	}
}
