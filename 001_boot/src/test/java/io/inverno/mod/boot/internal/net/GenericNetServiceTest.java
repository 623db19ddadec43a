/*
 * Starts Boot under several reactor and transport configurations and checks the net service: an
 * echo over loopback, transport and channel classes, event loop count and thread names, socket
 * options, and what stop releases. bind opens an echo server on a free loopback port and hands
 * each accepted channel to a future. connect opens a client that gathers echoed text into another
 * future. Each test stops Boot in finally.
 */
package io.inverno.mod.boot.internal.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.inverno.mod.base.net.NetClientConfiguration;
import io.inverno.mod.base.net.NetService;
import io.inverno.mod.boot.Boot;
import io.inverno.mod.boot.BootConfiguration;
import io.inverno.mod.boot.BootConfigurationLoader;
import io.inverno.mod.boot.BootNetClientConfigurationLoader;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.epoll.EpollServerSocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.resolver.AddressResolver;
import io.netty.resolver.AddressResolverGroup;
import io.netty.util.concurrent.DefaultEventExecutor;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * <p>
 * Tests the reactor and the net service of a Boot module: echo over each kind of event loops, socket options, and what stop releases.
 * </p>
 */
@Timeout(30)
class GenericNetServiceTest {

	static Stream<Arguments> echo() {
		return Stream.of(
			Arguments.of("defaults", BootConfigurationLoader.load(c -> {})),
			Arguments.of("nio", BootConfigurationLoader.load(c -> c.prefer_native_transport(false).reactor_event_loop_group_size(3))),
			Arguments.of("vertx", BootConfigurationLoader.load(c -> c.reactor_prefer_vertx(true).reactor_event_loop_group_size(3)))
		);
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource
	void echo(String name, BootConfiguration configuration) throws Exception {
		Boot boot = new Boot.Builder().setConfiguration(configuration).build();
		boot.start();
		EventLoopGroup loops;
		try {
			NetService netService = boot.netService();
			loops = boot.reactor().getEventLoopGroup();
			// Epoll is expected only when native transport is preferred and the host supports it;
			// otherwise NIO is expected. So the default case may give either, depending on the
			// machine.
			boolean epoll = configuration.prefer_native_transport() && Epoll.isAvailable();
			assertEquals(epoll ? NetService.TransportType.EPOLL : NetService.TransportType.NIO, netService.getTransportType());
			// The group is iterated to count its event loops, which must equal the configured
			// size.
			assertEquals(configuration.reactor_event_loop_group_size(), StreamSupport.stream(loops.spliterator(), false).count());
			// A task submitted to the group runs on one of its loops. The thread name prefix tells
			// whether Vert.x or Boot created the loops.
			String thread = loops.submit(() -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS);
			assertTrue(thread.startsWith(configuration.reactor_prefer_vertx() ? "vert.x-eventloop" : "worker-"), thread);

			Channel server = bind(netService, new CompletableFuture<>());
			assertEquals(epoll ? EpollServerSocketChannel.class : NioServerSocketChannel.class, server.getClass());
			CompletableFuture<String> received = new CompletableFuture<>();
			// A null client configuration makes the bootstrap use the module's own net client
			// settings. The server echoes "hello" back.
			connect(netService, null, server, received).writeAndFlush(Unpooled.copiedBuffer("hello", StandardCharsets.UTF_8));
			assertEquals("hello", received.get(5, TimeUnit.SECONDS));
		}
		finally {
			boot.stop();
		}
		// The loops must be fully terminated after stop, not merely shutting down.
		assertTrue(loops.isTerminated());
	}

	@Test
	void options() throws Exception {
		// Module-level settings: server backlog 42, TCP_NODELAY off, and a client connect timeout
		// of 1234.
		Boot boot = new Boot.Builder().setConfiguration(BootConfigurationLoader.load(c -> c
			.net_server(s -> s.accept_backlog(42).tcp_no_delay(false))
			.net_client(n -> n.connect_timeout(1234))
		)).build();
		boot.start();
		try {
			NetService netService = boot.netService();
			CompletableFuture<Channel> accepted = new CompletableFuture<>();
			Channel server = bind(netService, accepted);
			// A per-call client configuration with a 4321 timeout overrides the module's 1234 for
			// this channel.
			Channel client = connect(netService, BootNetClientConfigurationLoader.load(n -> n.connect_timeout(4321)), server, new CompletableFuture<>());

			assertEquals(42, server.config().getOption(ChannelOption.SO_BACKLOG));
			// TCP_NODELAY is a child option, so it is read from the accepted channel captured in
			// initChannel rather than from the server channel.
			assertFalse(accepted.get(5, TimeUnit.SECONDS).config().getOption(ChannelOption.TCP_NODELAY));
			assertEquals(4321, client.config().getOption(ChannelOption.CONNECT_TIMEOUT_MILLIS));
			// With a null configuration the bootstrap takes the module's 1234. A configuration
			// whose timeout is null gives 0.
			assertEquals(1234, netService.createClientBootstrap(null).config().options().get(ChannelOption.CONNECT_TIMEOUT_MILLIS));
			assertEquals(0, netService.createClientBootstrap(BootNetClientConfigurationLoader.load(n -> n.connect_timeout(null))).config().options().get(ChannelOption.CONNECT_TIMEOUT_MILLIS));
		}
		finally {
			boot.stop();
		}
	}

	@Test
	void stopClosesResolvers() {
		// A single event loop is enough here.
		Boot boot = new Boot.Builder().setConfiguration(BootConfigurationLoader.load(c -> c.reactor_event_loop_group_size(1))).build();
		boot.start();
		DefaultEventExecutor executor = new DefaultEventExecutor();
		try {
			AddressResolverGroup<?> resolvers = boot.netService().createClientBootstrap(null).config().resolver();
			AddressResolver<?> resolver = resolvers.getResolver(executor);
			// While Boot runs, the group returns the same cached resolver for the same executor.
			assertSame(resolver, resolvers.getResolver(executor));
			boot.stop();
			// After stop the group hands out a new resolver, showing that stop dropped the cached
			// ones.
			assertNotSame(resolver, resolvers.getResolver(executor));
		}
		finally {
			// If no assertion failed, stop has already run inside the try. This call covers an
			// early failure, so a second stop must be harmless.
			boot.stop();
			executor.shutdownGracefully(0, 1, TimeUnit.SECONDS);
		}
	}

	/**
	 * Binding to port 0 lets the system pick a free port. accepted is completed with the first
	 * accepted channel; later completions are ignored.
	 */
	private static Channel bind(NetService netService, CompletableFuture<Channel> accepted) throws InterruptedException {
		return netService.createServerBootstrap(null).childHandler(new ChannelInitializer<Channel>() {

			@Override
			protected void initChannel(Channel channel) {
				accepted.complete(channel);
				channel.pipeline().addLast(new ChannelInboundHandlerAdapter() {

					@Override
					public void channelRead(ChannelHandlerContext context, Object message) {
						// The received message is written straight back, which makes the server an
						// echo.
						context.writeAndFlush(message);
					}
				});
			}
		}).bind("127.0.0.1", 0).sync().channel();
	}

	/**
	 * Appends each arrival because TCP may split "hello" across reads. The future completes once
	 * at least five characters have come in.
	 */
	private static Channel connect(NetService netService, NetClientConfiguration configuration, Channel server, CompletableFuture<String> received) throws InterruptedException {
		StringBuilder text = new StringBuilder();
		return netService.createClientBootstrap(configuration).handler(new SimpleChannelInboundHandler<ByteBuf>() {

			@Override
			protected void channelRead0(ChannelHandlerContext context, ByteBuf message) {
				if(text.append(message.toString(StandardCharsets.UTF_8)).length() >= "hello".length()) {
					received.complete(text.toString());
				}
			}
		}).connect(server.localAddress()).sync().channel();
	}
}
