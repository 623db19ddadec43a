package io.inverno.mod.boot.internal.resource;

import io.inverno.mod.base.resource.MediaTypeService;
import io.inverno.mod.base.resource.Resource;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.NoSuchFileException;
import reactor.core.publisher.Flux;
import reactor.core.publisher.SynchronousSink;

/**
 * <p>
 * A resource read from the input stream that an {@link Opener} gives, in chunks of at most 8 KiB.
 * </p>
 *
 * <p>
 * The resource is missing when its opener gives null or fails: it then does not exist, and reading it fails. Each read opens a new stream
 * and closes it when the read ends, however it ends.
 * </p>
 *
 * <p>
 * Its media type is the one that the media type service gives for its URI, or null without a media type service.
 * </p>
 */
final class StreamResource implements Resource {

	private static final int CHUNK_SIZE = 8192;

	private final URI uri;

	private final MediaTypeService mediaTypeService;

	private final Opener opener;

	/**
	 * <p>
	 * Creates a resource.
	 * </p>
	 *
	 * @param uri              the URI of the resource
	 * @param mediaTypeService the media type service, or null
	 * @param opener           the opener of the content of the resource
	 */
	StreamResource(URI uri, MediaTypeService mediaTypeService, Opener opener) {
		this.uri = uri;
		this.mediaTypeService = mediaTypeService;
		this.opener = opener;
	}

	@Override
	public URI getURI() {
		return this.uri;
	}

	@Override
	public boolean exists() {
		try(InputStream input = this.opener.open()) {
			return input != null;
		}
		catch(IOException e) {
			return false;
		}
	}

	@Override
	public String getMediaType() {
		return this.mediaTypeService != null ? this.mediaTypeService.getForUri(this.uri) : null;
	}

	@Override
	public Flux<ByteBuf> read() {
		return Flux.using(this::open, input -> Flux.<ByteBuf>generate(sink -> this.readChunk(input, sink)), StreamResource::close);
	}

	private InputStream open() throws IOException {
		InputStream input = this.opener.open();
		if(input == null) {
			throw new NoSuchFileException(this.uri.toString());
		}
		return input;
	}

	private void readChunk(InputStream input, SynchronousSink<ByteBuf> sink) {
		ByteBuf chunk = Unpooled.buffer(CHUNK_SIZE);
		try {
			if(chunk.writeBytes(input, CHUNK_SIZE) < 0) {
				chunk.release();
				sink.complete();
			}
			else {
				sink.next(chunk);
			}
		}
		catch(IOException e) {
			chunk.release();
			sink.error(e);
		}
	}

	private static void close(InputStream input) {
		try {
			input.close();
		}
		catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * <p>
	 * Opens the content of a resource.
	 * </p>
	 */
	@FunctionalInterface
	interface Opener {

		/**
		 * <p>
		 * Opens a new stream on the content of the resource.
		 * </p>
		 *
		 * @return a stream, or null when the resource is missing
		 *
		 * @throws IOException if the resource is missing or can't be opened
		 */
		InputStream open() throws IOException;
	}
}
