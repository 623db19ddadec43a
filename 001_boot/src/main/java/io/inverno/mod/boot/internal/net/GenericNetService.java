package io.inverno.mod.boot.internal.net;

import io.inverno.mod.base.concurrent.Reactor;
import io.inverno.mod.base.net.NetClientConfiguration;
import io.inverno.mod.base.net.NetServerConfiguration;
import io.inverno.mod.base.net.NetService;
import io.inverno.mod.boot.BootConfiguration;
import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.EpollChannelOption;
import io.netty.channel.epoll.EpollServerSocketChannel;
import io.netty.channel.epoll.EpollSocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.resolver.AddressResolver;
import io.netty.resolver.AddressResolverGroup;
import io.netty.resolver.DefaultNameResolver;
import io.netty.util.concurrent.EventExecutor;
import java.net.InetSocketAddress;

/**
 * <p>
 * A net service creating client and server bootstraps on the event loops of the reactor.
 * </p>
 *
 * <p>
 * The bootstraps use the channels of the transport type and the socket options of the configuration they are created with, or of the
 * Boot module configuration when none is given. Options that only the native transport has are set only when it is used, and options
 * whose value is null are not set. SO_REUSEPORT is set on server channels only, since client socket channels have no such option; idle
 * timeouts are not socket options and are left to the channel handlers.
 * </p>
 *
 * <p>
 * Client bootstraps resolve addresses with a resolver group owned by the service, which is closed when the service is destroyed; the
 * event loops belong to the reactor and are left to it.
 * </p>
 */
public class GenericNetService implements NetService {

	private final BootConfiguration configuration;

	private final Reactor reactor;

	private final NetService.TransportType transportType;

	private final AddressResolverGroup<InetSocketAddress> resolverGroup;

	/**
	 * <p>
	 * Creates the net service.
	 * </p>
	 *
	 * @param configuration the Boot module configuration
	 * @param reactor       the reactor whose event loops run the channels
	 * @param transportType the transport of the channels
	 */
	public GenericNetService(BootConfiguration configuration, Reactor reactor, NetService.TransportType transportType) {
		this.configuration = configuration;
		this.reactor = reactor;
		this.transportType = transportType;
		this.resolverGroup = new AddressResolverGroup<>() {

			@Override
			protected AddressResolver<InetSocketAddress> newResolver(EventExecutor executor) {
				return new DefaultNameResolver(executor).asAddressResolver();
			}
		};
	}

	/**
	 * <p>
	 * Destroys the net service: closes the address resolvers of its client bootstraps.
	 * </p>
	 */
	public void destroy() {
		this.resolverGroup.close();
	}

	/**
	 * <p>
	 * Returns the transport type of the channels.
	 * </p>
	 *
	 * @return the transport type
	 */
	@Override
	public NetService.TransportType getTransportType() {
		return this.transportType;
	}

	/**
	 * <p>
	 * Creates a client bootstrap on the reactor's event loops, which resolves addresses with the service's resolvers.
	 * </p>
	 *
	 * @param configuration a client configuration or null for the Boot module's one
	 *
	 * @return a client bootstrap
	 */
	@Override
	public Bootstrap createClientBootstrap(NetClientConfiguration configuration) {
		NetClientConfiguration client = configuration != null ? configuration : this.configuration.net_client();
		Bootstrap bootstrap = new Bootstrap()
			.group(this.reactor.getEventLoopGroup())
			.channel(this.isNative() ? EpollSocketChannel.class : NioSocketChannel.class)
			.resolver(this.resolverGroup);
		OptionSetter options = bootstrap::option;
		options.setIfPresent(ChannelOption.SO_REUSEADDR, client.reuse_address());
		this.setSocketOptions(options, client.keep_alive(), client.tcp_no_delay(), client.tcp_quickack(), client.tcp_cork(), client.linger(), client.rcv_buffer(), client.snd_buffer(), client.ip_tos());
		options.set(ChannelOption.CONNECT_TIMEOUT_MILLIS, client.connect_timeout() != null ? client.connect_timeout() : 0);
		if(this.isNative()) {
			options.setIfPresent(ChannelOption.TCP_FASTOPEN_CONNECT, client.tcp_fast_open_connect());
		}
		return bootstrap;
	}

	/**
	 * <p>
	 * Creates a server bootstrap whose server and accepted channels run on the reactor's event loops; the options of connected sockets
	 * apply to the accepted channels.
	 * </p>
	 *
	 * @param configuration a server configuration or null for the Boot module's one
	 *
	 * @return a server bootstrap
	 */
	@Override
	public ServerBootstrap createServerBootstrap(NetServerConfiguration configuration) {
		NetServerConfiguration server = configuration != null ? configuration : this.configuration.net_server();
		EventLoopGroup eventLoopGroup = this.reactor.getEventLoopGroup();
		ServerBootstrap bootstrap = new ServerBootstrap()
			.group(eventLoopGroup, eventLoopGroup)
			.channel(this.isNative() ? EpollServerSocketChannel.class : NioServerSocketChannel.class);
		OptionSetter options = bootstrap::option;
		options.setIfPresent(ChannelOption.SO_REUSEADDR, server.reuse_address());
		options.setIfPresent(ChannelOption.SO_BACKLOG, server.accept_backlog());
		if(this.isNative()) {
			options.setIfPresent(EpollChannelOption.SO_REUSEPORT, server.reuse_port());
			options.setIfPresent(ChannelOption.TCP_FASTOPEN, server.tcp_fast_open());
		}
		this.setSocketOptions(bootstrap::childOption, server.keep_alive(), server.tcp_no_delay(), server.tcp_quickack(), server.tcp_cork(), server.linger(), server.rcv_buffer(), server.snd_buffer(), server.ip_tos());
		return bootstrap;
	}

	/**
	 * <p>
	 * Sets the options of a connected socket, which client and accepted server channels have in common.
	 * </p>
	 */
	private void setSocketOptions(OptionSetter options, boolean keepAlive, boolean tcpNoDelay, boolean tcpQuickAck, boolean tcpCork, Integer linger, Integer rcvBuffer, Integer sndBuffer, Integer ipTos) {
		options.setIfPresent(ChannelOption.SO_KEEPALIVE, keepAlive);
		options.setIfPresent(ChannelOption.TCP_NODELAY, tcpNoDelay);
		options.setIfPresent(ChannelOption.SO_LINGER, linger);
		options.setIfPresent(ChannelOption.SO_RCVBUF, rcvBuffer);
		options.setIfPresent(ChannelOption.SO_SNDBUF, sndBuffer);
		options.setIfPresent(ChannelOption.IP_TOS, ipTos);
		if(this.isNative()) {
			options.setIfPresent(EpollChannelOption.TCP_QUICKACK, tcpQuickAck);
			options.setIfPresent(EpollChannelOption.TCP_CORK, tcpCork);
		}
	}

	private boolean isNative() {
		return this.transportType == NetService.TransportType.EPOLL;
	}

	/**
	 * <p>
	 * Sets a channel option on a bootstrap, as {@link Bootstrap#option} or {@link ServerBootstrap#childOption} do.
	 * </p>
	 */
	@FunctionalInterface
	private interface OptionSetter {

		<T> void set(ChannelOption<T> option, T value);

		/**
		 * <p>
		 * Sets a channel option unless its value is null.
		 * </p>
		 */
		default <T> void setIfPresent(ChannelOption<T> option, T value) {
			if(value != null) {
				this.set(option, value);
			}
		}
	}
}
