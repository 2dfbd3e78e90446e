/*
 * Keeps a connection to a device endpoint and hands each message the device sends to the link it
 * belongs to. Links are registered with the originator they answer to and the receiver of their
 * messages. One communicator is registered per endpoint; it reconnects when the device goes away.
 */
package com.renlalio.core.comm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import unnamed.LinkBean;

public abstract class LinkCommunicator<M, L> {
	private static final Map<InetSocketAddress, LinkCommunicator<?, ?>> communicators = new ConcurrentHashMap<>();

	private final LinkBean linkBean;
	private final InetSocketAddress socketAddress;
	private final Map<L, Object[]> links = new ConcurrentHashMap<>();

	protected LinkCommunicator(LinkBean linkBean, InetSocketAddress socketAddress) {
		this.linkBean = linkBean;
		this.socketAddress = socketAddress;
	}

	abstract Class<M> getMessageClass();

	abstract L findLink(M msg);

	/**
	 * Makes and starts the endpoint's communicator, once; a null bean means default settings.
	 */
	public static void register(InetSocketAddress socketAddress, LinkBean linkBean, BiFunction<LinkBean, InetSocketAddress, LinkCommunicator> factory) {
		communicators.computeIfAbsent(socketAddress, address -> {
			LinkCommunicator<?, ?> communicator = factory.apply(linkBean == null ? new LinkBean() : linkBean, address);
			Thread thread = new Thread(communicator::listen, "Link " + address);
			thread.setDaemon(true);
			thread.start();
			return communicator;
		});
	}

	public static LinkCommunicator<?, ?> get(InetSocketAddress socketAddress) {
		return communicators.get(socketAddress);
	}

	public void addLink(L link, Object originator, Consumer<? super M> receiver) {
		links.put(link, new Object[] {originator, receiver});
	}

	Collection<L> getLinks() {
		return links.keySet();
	}

	/**
	 * The link the message's originator names, or null when none or more than limit links answer
	 * to it.
	 */
	L matchLink(M msg, int limit, Function<M, ?> originator, Collection<L> candidates) {
		Object key = originator.apply(msg);
		List<L> found = candidates.stream().filter(link -> links.containsKey(link) && Objects.equals(links.get(link)[0], key)).collect(Collectors.toList());
		return found.isEmpty() || found.size() > limit ? null : found.get(0);
	}

	@SuppressWarnings("unchecked")
	private void listen() {
		while (true) {
			try (Socket socket = new Socket()) {
				socket.connect(socketAddress, linkBean.getConnectTimeout());
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(linkBean);
				out.flush();
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				while (true) {
					Object message = in.readObject();
					if (getMessageClass().isInstance(message)) {
						L link = findLink(getMessageClass().cast(message));
						if (link != null) {
							((Consumer<? super M>) links.get(link)[1]).accept(getMessageClass().cast(message));
						}
					}
				}
			} catch (IOException | ClassNotFoundException e) {
				// The device is absent or went away: try again later.
			}
			try {
				Thread.sleep(linkBean.getRetryDelay());
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
