package com.selvovio.air;

import java.util.Enumeration;

public class Communicator extends Thread implements MessageReceiver,
		MessageAcceptor {
	boolean debug = false;
	boolean shouldListen = true;
	/** CNS address and port number. */
	TCPLocation cnsLocation = null;
	/** CNS connection. */
	NetworkConnection cnsCon = null;
	/** Abstract listener for incoming connections. */
	IncomingSocketConnector incomingListener = null;
	/** Unique name of our component. */
	String compName = "";
	/** XML description of this component. */
	String configuration = "", description = "";
	/** Dictionary of location informations cached for later use. */
	ObjectDictionary cnsCache = new ObjectDictionary();
	/** List of connection this component has for sending. */
	ObjectDictionary sendConnections = new ObjectDictionary();
	/** List of receive-only connections. */
	ObjectDictionary receiveConnections = new ObjectDictionary();
	/** List of open connections this component has lost (were open once and dropped). */
	TextCollection lostSendConnections = new TextCollection();
	ObjectDictionary lostReceiveConnections = new ObjectDictionary();
	/** Set of tunable parameters, name -> Parameter. */
	ObjectDictionary parameters = new ObjectDictionary();
	TextDictionary globalInfo = new TextDictionary();
	MessageAcceptor messageAcceptor = null;
	TextDictionary statusDict = new TextDictionary();
	Time createdTime = new Time();

	// maintenance.
	Maintainer maintainer = null;

	/**
	 * Get the list of parameters for this Communicator.
	 * 
	 * @return ObjectDictionary Parameter list.
	 */
	public ObjectDictionary getParameters() {
		return parameters;
	}

	/**
	 * Constructor: All parameter are set to initial values. If connections to
	 * the CNS should be boot-strapped a CNS network address must be specified.
	 */
	public Communicator(String compName, String cnsAddr, int cnsPort) {
		cnsLocation = new TCPLocation(cnsAddr, cnsPort, "CNS");
		cnsCache.put("CNS", cnsLocation);

		this.compName = compName;
		statusDict.put("Started", createdTime.printString());
	}

	/**
	 * Destructor.
	 */
	public void destroy() {
		// done with cns
		shutdown();
	}

	/**
	 * Initialize.
	 * 
	 * @return boolean true for success, otherwise false.
	 */
	public boolean init() {
		// synch
		if (!connectToServer())
			return false;
		// setup.
		maintainer = new Maintainer(this, this);
		maintainer.start();
		configuration = getConfiguration("");
		parseConfiguration(configuration);
		return true;
	}

	/**
	 * Connect to the Server without listening for incoming connections.
	 */
	public boolean initNoListen() {
		shouldListen = false;
		return connectToServer();
	}

	/**
	 * Shutdown.
	 * 
	 * @return boolean true for success, otherwise false.
	 */
	public synchronized boolean shutdown() {
		if (maintainer != null)
			maintainer.terminate();
		// CNS connection.
		if (cnsCon != null) {
			cnsCon.destroy();
		}
		cnsCon = null;
		// kill listener
		if (incomingListener != null) {
			incomingListener.stopAll();
		}
		// kills its reference.
		incomingListener = null;
		// close all conns.
		disconnectNetworkConnections();
		return true;
	}

	public void run() {
	}

	public String getConfiguration(String entry) {
		if (globalInfo.getCount() == 0) {
			// get global stuff once.
			Message msg = new Message(compName, "Config", "GET_ENTRY");
			msg.content = "Global";
			Message rep = sendReceiveMessage("Config", msg);
			if (rep != null && rep.type.equals("ENTRY") && rep.object != null) {
				globalInfo = (TextDictionary) rep.object;
			}
		}
		String query = entry.length() > 0 ? entry : compName;
		Message msg = new Message(compName, "Config", "GET_ENTRY", query, "");
		Message reply = sendReceiveMessage("Config", msg);
		if (reply != null && reply.type.equals("ENTRY")) {
			return reply.getContent();
		} else {
			return "";
		}
	}

	public String getComponentName() {
		return compName;
	}

	public boolean parseConfiguration(String config) {
		XMLElement root = Utils.xmlGetRootNodeFromXML(config);
		if (root == null) {
			return false;
		}
		// look at all subnodes and parse them.
		Enumeration e = root.enumerateChildren();
		XMLElement subn;
		while (e.hasMoreElements()) {
			subn = (XMLElement) e.nextElement();
			if (subn != null) {
				// description
				if (subn.getName().equalsIgnoreCase("description")) {
					description = subn.getContent();
				}
				// tparam
				else if (subn.getName().equalsIgnoreCase("parameter")) {
					Parameter param = new Parameter(subn);
					if (param.name.length() > 0)
						parameters.put(param.name, param);
				}
			}
		}
		return true;
	}

	/**
	 * Disconnect all network connections (send and receive).
	 */
	public boolean disconnectNetworkConnections() {
		NetworkConnection nc;
		// kill all existing connections (except cns).
		for (int i = 0; i < sendConnections.getCount(); i++) {
			nc = (NetworkConnection) sendConnections.get(i);
			nc.destroy();
		}
		sendConnections.removeAll();
		// receivers
		for (int i = 0; i < receiveConnections.getCount(); i++) {
			nc = (NetworkConnection) receiveConnections.get(i);
			nc.destroy();
		}
		receiveConnections.removeAll();
		return true;
	}

	public synchronized boolean connectToServer() {
		int maxTries = 3;
		if (incomingListener != null)
			// should be connected.
			return true;
		int lastTry = cnsLocation.port;
		// check connection to CNS (will time out if necessary).
		if (!isConnected()) {
			synchronized (this) {
				cnsCon = null;
				while (cnsCon == null) {
					try {
						cnsCon = new NetworkConnection(cnsLocation.addr,
								cnsLocation.port, new NetMessageProtocol());
					} catch (Exception e) {
						cnsCon = null;
					}
					if (cnsCon == null) {
						// onto the next port.
						cnsLocation.port++;
						if ((cnsLocation.port - lastTry) > maxTries) {
							// back to the configured port for later attempts.
							cnsLocation.port = lastTry;
							return false;
						}
						// try someplace else.
					}
				}
			}
		}

		// Try to bind
		int reservedPort = bind();
		// candidate port workie?
		if (reservedPort == TCPLocation.NO_LISTEN || reservedPort > 0) {
			if (!openReceivingConnection(this, "CNS")) {
				// the CNS connection failed, don't do this.
				return false;
			}
			// setup the listener.
			if (shouldListen) {
				incomingListener = new IncomingSocketConnector(reservedPort,
						new NetMessageProtocol(), this);
				// check if alright.
				int tried = 0;
				while (!incomingListener.init()) {
					System.out
							.println("AIR: Could not reserve local port "
									+ reservedPort
									+ ", retry binding to the Server...");
					reservedPort = bind();
					tried++;
					if (reservedPort > 0) {
						incomingListener = new IncomingSocketConnector(
								reservedPort, new NetMessageProtocol(), this);
						if (tried > 50) {
							// give up for now.
							incomingListener = null;
							return false;
						}
					} else {
						System.out.println("AIR: Could not bind (" + tried
								+ ". attempt) to the Server on '"
								+ cnsLocation.toString() + "...");
						return false;
					}
				}
				incomingListener.start();
			}
		} else {
			System.out.println("AIR: Could not bind to the Server on '"
					+ cnsLocation.toString() + "...");
			return false;
		}
		// succesfully rebound.
		return true;
	}

	/**
	 * Attempt to bind this Communicator to the Server. If the bind operation
	 * succeeds this method returns the port number over which this
	 * Communicator is reachable.
	 * 
	 * @return int zero if the bind operation failed (and the Communicator is
	 *         thus not reachable), otherwise the port number that was reserved.
	 */
	public int bind() {
		// Prepare the bind message.
		String bindVerb = "BIND";
		if (!shouldListen) {
			bindVerb = "BIND_NOLISTEN";
		}
		Message bind = new Message(compName, "CNS", bindVerb);
		Message reply = sendReceiveMessage("CNS", bind);
		if (reply == null) {
			System.out.println("Error code JAP-2");
			return 0;
		}
		if (!"BIND_ACCEPT".equals(reply.type)) {
			System.out.println("Error code JAP-3 {" + reply.type + "}");
			return 0;
		}
		// the content holds the reserved port
		return Utils.str2int(reply.content);
	}

	public boolean cnsRebind() {
		if (incomingListener != null && incomingListener.port > 0) {
			return cnsRebindOnPort(incomingListener.port);
		} else {
			incomingListener = null;
			return connectToServer();
		}
	}

	public boolean cnsRebindOnPort(int port) {
		Message bind = null;
		if (!shouldListen) {
			bind = new Message(compName, "CNS", "BIND_NOLISTEN");
		} else {
			bind = new Message(compName, "CNS", "BIND");
			bind.object = new TCPLocation("", port, this.compName);
		}
		Message reply = sendReceiveMessage("CNS", bind);
		if (reply == null) {
			System.out.println("Error code JAP-2");
			return false;
		}
		if (!"BIND_ACCEPT".equals(reply.type)) {
			System.out.println("Error code JAP-3 {" + reply.type + "}");
			return false;
		}
		// check the reserved port.
		return Utils.str2int(reply.content) == port;
	}

	public synchronized boolean isConnected() {
		return (cnsCon != null && cnsCon.isConnected());
	}

	public boolean ping(String address) {
		Message ping = new Message(compName, address, "PING");
		Message reply = sendReceiveMessage(address, ping);
		if (reply == null) {
			return false;
		}
		if (!"PING_SUCCESS".equals(reply.type)) {
			return false;
		}
		return true;
	}

	public NetworkConnection findExistingConnection(String address) {
		// check the right address.
		if (address.equalsIgnoreCase("CNS")) {
			synchronized (this) {
				// make certain the CNS connection is up
				if (checkPrimaryConnection()) {
					return cnsCon;
				} else {
					return null;
				}
			}
		}
		// any other address.
		NetworkConnection nc = null;
		if (sendConnections.containsKey(address)) {
			nc = (NetworkConnection) sendConnections.get(address);
			// check if the connection is up.
			if (!nc.isConnected()) {
				System.out.println("Found dead connection to " + address);
				sendConnections.remove(address);
				return null;
			}
		}
		return nc;
	}

	public NetworkConnection openConnection(String address) {
		TCPLocation loc;
		if (address.equalsIgnoreCase("CNS")) {
			loc = cnsLocation;
		} else {
			loc = resolve(address);
		}
		if (loc == null || !loc.isValid()) {
			return null;
		}
		// we can now create the socket.
		NetworkConnection nc = null;
		try {
			nc = new NetworkConnection(loc.addr, loc.port,
					new NetMessageProtocol());
		} catch (Exception e) {
			// this fails, so therefore the cached address must be wrong.
			cnsCache.remove(address);
			// do not re-try if we're already resolving the CNS
			// (infinite recursion)
			if ("CNS".equalsIgnoreCase(address)) {
				// already tried it
				return null;
			}
			// re-try resolving
			loc = resolve(address);
			if (loc == null || !loc.isValid()) {
				// already failed once.
				return null;
			}
			try {
				nc = new NetworkConnection(loc.addr, loc.port,
						new NetMessageProtocol());
			} catch (Exception ee) {
				cnsCache.remove(address);
				return null;
			}
		}
		return nc;
	}

	public boolean openReceivingConnection(MessageReceiver receiver,
			String address) {
		NetworkConnection nc = openConnection(address);
		if (nc == null) {
			return false;
		}
		if (!nc.initializeAsReceiver(receiver, compName)) {
			nc.destroy();
			return false;
		}
		// drop the connection this one replaces.
		NetworkConnection old = (NetworkConnection) receiveConnections.get(address);
		if (old != null)
			old.destroy();
		receiveConnections.put(address, nc);
		return true;
	}

	public TCPLocation resolve(String address) {
		TCPLocation loc = null;
		// see if we have it.
		if (cnsCache.containsKey(address)) {
			loc = (TCPLocation) cnsCache.get(address);
			if (loc == null || loc.isValid()) {
				// cache has it.
				return loc;
			}
			// invalid name
		}
		Message resolve = new Message(compName, "CNS", "RESOLVE_REQUEST",
				address, "English");
		Message reply = sendReceiveMessage("CNS", resolve);
		if (reply == null) {
			return null;
		}
		if (!"RESOLVE_SUCCESS".equals(reply.type)) {
			return null;
		}
		// parse.
		if (!"xml".equalsIgnoreCase(reply.language))
			return null;
		// the result may come as object, XML node or text.
		if (reply.object != null) {
			loc = (TCPLocation) reply.object;
		} else if (reply.xmlContentNode != null) {
			loc = new TCPLocation(reply.xmlContentNode);
		} else {
			loc = new TCPLocation(reply.content);
		}
		if (!loc.isValid()) {
			return null;
		}
		// SUCCESS.
		loc.addr = getNonPrivateAddress(loc.addr);
		// replace the cache item.
		cnsCache.put(address, loc);
		return loc;
	}

	public synchronized Message sendReceiveMessage(String address, Message msg) {
		NetworkConnection nc = null;
		Message retMsg = null;
		// get a connection.
		nc = findExistingConnection(address);
		if (nc == null) {
			// need to create new connection.
			if (address.equalsIgnoreCase("CNS")) {
				// if it is not connected at this point, then there is a huge
				// problem
				return retMsg;
			} else {
				// we are allowed to open new send connections (to find say
				// components) while at the same time the CNS is unreachable
				nc = openConnection(address);
				if (nc == null) {
					// the reason why nc can be null can be either that we could
					// not connect to the destination itself, or that the
					// connection to the CNS failed, and therefore we could not
					// get the address of the destination

					// in the latter case the isConnected call will fail, and we
					// cannot reach the destination
					if (!isConnected()) {
						// cannot make it on the network.
						return retMsg;
					}
					// set the receiver for the message to the CNS, for it to
					// forward
					msg.to = address;
					nc = cnsCon;
				} else {
					// opened ok, hold onto the connection.
					sendConnections.put(address, nc);
				}
			}
		}
		retMsg = nc.sendReceiveMessage(msg);
		if (retMsg == null) {
			return retMsg;
		}
		if (retMsg.type.equalsIgnoreCase("FORWARD_FAILED")) {
			return null;
		}
		return retMsg;
	}

	/**
	 * Sends a message and checks that the receiver accepted it.
	 */
	public boolean sendMessage(String address, Message msg) {
		Message retMsg = sendReceiveMessage(address, msg);
		if (retMsg == null) {
			return false;
		}
		if (!retMsg.type.equalsIgnoreCase("RECEIVE_ACCEPT")) {
			// forward failed.
			return false;
		}
		return true;
	}

	/**
	 * Hook: Receive a message. Handles built-in message types and passes all
	 * others on to the message acceptor.
	 * 
	 * @param req
	 *          Received message.
	 * @return Message instance of response. Null for no response.
	 */
	public Message receiveMessage(Message req) {
		Message reply = null;
		if (req == null) {
			return null;
		}
		// response?
		if (req.isresponse.length() > 0) {
			// this should all be taken care of by the networkconnection
			System.out.println("Warning: " + compName
					+ " received unsolicited reply message:\n-> "
					+ req.toString() + "\n");
			return null;
		}
		req.receivedTime = new Time();
		String type = req.type;
		String id = req.id;

		// Handle Special messages.
		if (type.equalsIgnoreCase("ping")) {
			reply = new Message(compName, req.from, "PING_SUCCESS");
			reply.isresponse = id;
			return reply;
		} else if (type.equalsIgnoreCase("status")) {
			reply = new Message(compName, req.from, "STATUS_SUCCESS", "", "");
			reply.object = statusDict;
			reply.isresponse = id;
			return reply;
		} else if (type.equalsIgnoreCase("status")) {
			reply = new Message(compName, req.from, "STATUS_SUCCESS", "", "");
			reply.object = statusDict;
			reply.isresponse = id;
			return reply;
		} else if (type.equals("PRIORITY_SET")) {
			boolean ret = setCompPriority(Utils.str2int(req.getContent()));
			if (ret)
				return new Message(compName, req.from, "PRIORITY_SET_SUCCESS");
			else
				return new Message(compName, req.from, "PRIORITY_SET_FAILED");
		} else if (type.equals("PRIORITY_GET")) {
			return new Message(compName, req.from, "PRIORITY_GET_SUCCESS", ""
					+ getCompPriority(), "");
		} else if (type.equals("PARAM_SET")) {
			TextCollection desc = Utils.splitString(req.getContent(), "=");
			String name = desc.get(0).trim();
			if (!hasParameter(name)) {
				return new Message(compName, req.from, "PARAM_NOT_EXIST", name, "");
			}
			String value = req.getContent().substring(req.getContent().indexOf("=") + 1).trim();
			if (setParameterString(name, value)) {
				return new Message(compName, req.from, "PARAM_SET_SUCCESS");
			} else {
				return new Message(compName, req.from, "PARAM_SET_FAILED");
			}
		} else if (type.equals("PARAM_ADD_ITEM")) {
			TextCollection desc = Utils.splitString(req.getContent(), "=");
			String name = desc.get(0).trim();
			String item = req.getContent().substring(req.getContent().indexOf("=") + 1).trim();
			if (!hasParameter(name)) {
				return new Message(compName, req.from, "PARAM_NOT_EXIST", name, "");
			}
			if (addParameterItem(name, item)) {
				return new Message(compName, req.from, "PARAM_ADD_ITEM_SUCCESS");
			} else {
				return new Message(compName, req.from, "PARAM_ADD_ITEM_FAILED");
			}
		} else if (type.equals("PARAM_REMOVE_ITEM")) {
			TextCollection desc = Utils.splitString(req.getContent(), "=");
			String name = desc.get(0).trim();
			String item = req.getContent().substring(req.getContent().indexOf("=") + 1).trim();
			if (!hasParameter(name)) {
				return new Message(compName, req.from, "PARAM_NOT_EXIST", name, "");
			}
			if (removeParameterItem(name, item)) {
				return new Message(compName, req.from, "PARAM_REMOVE_ITEM_SUCCESS");
			} else {
				return new Message(compName, req.from, "PARAM_REMOVE_ITEM_FAILED");
			}
		} else if (type.equals("PARAM_GET_ALL_SPECS")) {
			return new Message(compName, req.from, "PARAM_GET_ALL_SPECS_SUCCESS",
					parameters);
		} else if (type.equals("PARAM_GET_SPEC")) {
			String name = req.getContent().trim();
			Parameter param = getParameter(name);
			if (!hasParameter(name)) {
				return new Message(compName, req.from, "PARAM_NOT_EXIST", name, "");
			}
			return new Message(compName, req.from, "PARAM_GET_SPEC_SUCCESS", param);
		} else if (type.equals("PARAM_GET")) {
			String name = req.getContent().trim();
			if (!hasParameter(name)) {
				return new Message(compName, req.from, "PARAM_NOT_EXIST", name, "");
			}
			return new Message(compName, req.from, "PARAM_GET_SUCCESS",
					getParameterString(name), "");
		} else if (type.equals("PARAM_INCREMENT")) {
			TextCollection desc = Utils.splitString(req.getContent(), "=");
			String name = desc.get(0).trim();
			if (!hasParameter(name)) {
				return new Message(compName, req.from, "PARAM_NOT_EXIST", name, "");
			}
			if (!increaseParameter(name, Utils.str2int(desc.get(1).trim()))) {
				return new Message(compName, req.from, "PARAM_INCREMENT_FAILED",
						name, "");
			}
			return new Message(compName, req.from, "PARAM_INCREMENT_SUCCESS",
					getParameterString(name), "");
		} else if (type.equals("PARAM_DECREMENT")) {
			TextCollection desc = Utils.splitString(req.getContent(), "=");
			String name = desc.get(0).trim();
			if (!hasParameter(name)) {
				return new Message(compName, req.from, "PARAM_NOT_EXIST", name, "");
			}
			if (!decreaseParameter(name, Utils.str2int(desc.get(1).trim()))) {
				return new Message(compName, req.from, "PARAM_DECREMENT_FAILED",
						name, "");
			}
			return new Message(compName, req.from, "PARAM_DECREMENT_SUCCESS",
					getParameterString(name), "");
		} else if (type.equals("PARAM_RESET")) {
			String name = req.getContent().trim();
			if (!hasParameter(name)) {
				return new Message(compName, req.from, "PARAM_NOT_EXIST", name, "");
			}
			if (!resetParameter(name)) {
				return new Message(compName, req.from, "PARAM_RESET_FAILED", name, "");
			}
			return new Message(compName, req.from, "PARAM_RESET_SUCCESS",
					getParameterString(name), "");
		} else if (type.equalsIgnoreCase("AIR.Instruct.Wakeup")) {
			// wakeup message.
			if (req.object == null) {
				System.out.println("AIR: received empty wakeup message");
				return null;
			}
			ObjectDictionary wakeDict = (ObjectDictionary) req.object;
			if (wakeDict.getCount() != 3) {
				System.out.println("AIR: received wakeup message with wrong content");
				return null;
			}
			RawXML spec = (RawXML) wakeDict.get("PhaseSpec");
			ObjectCollection msgCol = (ObjectCollection) wakeDict
					.get("RetrievedMessages");
			Message trigger = (Message) wakeDict.get("TriggerMessage");
			if (spec == null || msgCol == null || trigger == null) {
				// NOT GOOD
				System.out
						.println("AIRPlug: received faulty wakeup message...");
			} else {
				// statuses.
				statusDict.put("LastMsgWoken", trigger.postedTime.toString()
						+ " | " + trigger.type + " | " + trigger.from + " | "
						+ req.from);
				long val = Utils.str2long(statusDict.get("MsgReceived"));
				if (val < 0)
					val = 1;
				else
					val++;
				statusDict.put("MsgReceived", val + "");
			}

		}
		if (messageAcceptor != null) {
			// override by class that composes the Communicator.
			reply = messageAcceptor.acceptMessage(req);
		} else {
			// others: subclass handles this.
			reply = acceptMessage(req);
		}
		// set response id.
		if (reply != null) {
			reply.isresponse = id;
			if (req.inReplyTo != null) {
				reply.inReplyTo = req.inReplyTo;
			} else {
				reply.inReplyTo = new Reference(req);
			}
		}
		return reply;

	}

	public Message acceptMessage(Message msg) {
		return null;
	}

	public boolean setCompPriority(int priority) {
		int pr = priority / 10;
		// map 0..100 onto the thread priority range.
		if (pr < Thread.MIN_PRIORITY)
			pr = Thread.MIN_PRIORITY;
		else if (pr > Thread.MAX_PRIORITY)
			pr = Thread.MAX_PRIORITY;
		try {
			setPriority(pr);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public int getCompPriority() {
		int pr = getPriority();
		pr = pr * 10;
		// also enforce 0..100 priorities.
		if (pr < 0)
			pr = 0;
		else if (pr > 100)
			pr = 100;
		return pr;
	}

	public String getNonPrivateAddress(String addr) {
		// check if private
		if (isIPAddressPrivate(addr)) {
			// check if we know a better value for this
			if (!isIPAddressPrivate(cnsLocation.addr)) {
				// replace with
				return cnsLocation.addr;
			}
		}
		return addr;
	}

	public boolean isIPAddressPrivate(String addr) {
		// 127.*.*.*,10.*.*.*,192.168.*.*,172.16-31.*.*
		if (addr.startsWith("127.")) {
			// local network
			return true;
		}
		if (addr.startsWith("10.")) {
			// local network
			return true;
		}
		if (addr.startsWith("192.168.")) {
			// local network
			return true;
		}
		if (addr.matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*")) {
			// local network
			return true;
		}
		// otherwise false.
		return false;
	}

	void doMaintenance() {
		checkPrimaryConnection();
		checkReceivingConnections();
		checkOpenConnections();
		tryReconnectingLostConnections();
	}

	/**
	 * Make sure all the special receive connections are on-line
	 * 
	 * @return boolean true.
	 */
	boolean checkReceivingConnections() {
		for (int i = 0; i < receiveConnections.getCount(); i++) {
			String key = (String) receiveConnections.getKey(i);
			NetworkConnection nc = (NetworkConnection) receiveConnections.get(i);
			if (nc == null)
				continue;
			if (nc.isConnected()) {
				// OK
			} else {
				// callback
				MessageReceiver r = nc.messageReceiver;
				nc.destroy();
				receiveConnections.remove(key);
				if (!openReceivingConnection(r, key)) {
					// can't reconnect
					if (debug)
						System.out.println("AIR: Lost connection to "
								+ obscureInternals(key));
					lostReceiveConnections.put(key, r);
				} else {
					// reconnect succesful.
					if (debug)
						System.out.println("AIR: Connection to "
								+ obscureInternals(key) + " reconnected.");
				}
				// restart loop...
				return checkReceivingConnections();
			}
		}
		return true;
	}

	/**
	 * Walk through the set of open connection we have. If any of them is
	 * disconnected try to re-connect them. In the mean time this might lock out
	 * other connections, but that is ok.
	 * 
	 * @return boolean true.
	 */
	synchronized boolean checkOpenConnections() {
		for (int i = 0; i < sendConnections.getCount(); i++) {
			String key = (String) sendConnections.getKey(i);
			NetworkConnection nc = (NetworkConnection) sendConnections.get(i);
			if (nc == null)
				continue;
			if (nc.isConnected()) {
				// OK
			} else {
				nc.destroy();
				sendConnections.remove(key);
				// and the repair what we could.
				if (!lostSendConnections.contains(key))
					lostSendConnections.add(key);

				// this one.
				if (!ping(key)) {
					// can't even be resolved.
					if (debug)
						System.out.println("AIR: Disconnected from "
								+ obscureInternals(key) + ".");
				} else {
					// connect succesful
					if (debug)
						System.out.println("AIR: Reconnected to "
								+ obscureInternals(key) + ".");
				}
				// restart loop...
				return checkOpenConnections();
			}
		}
		return true;
	}

	boolean tryReconnectingLostConnections() {
		// check any live names.
		for (int i = 0; i < lostSendConnections.getCount(); i++) {
			String key = lostSendConnections.get(i);
			// ping will make its own connection.
			if (ping(key)) {
				// good.
				if (debug)
					System.out.println("AIR: Reconnected to "
							+ obscureInternals(key) + ".");
				lostSendConnections.remove(i);
				i--;
				continue;
			}
		}
		// and repair what we could of the central connections.
		for (int i = 0; i < lostReceiveConnections.getCount(); i++) {
			String key = (String) lostReceiveConnections.getKey(i);
			MessageReceiver r = (MessageReceiver) lostReceiveConnections.get(i);
			if (key.length() > 0 && r != null) {
				// SUCCESS
				if (openReceivingConnection(r, key)) {
					if (debug)
						System.out.println("AIR: Reconnected to "
								+ obscureInternals(key) + ".");
					lostReceiveConnections.remove(i);
					i--;
				}
			}
		}
		return true;
	}

	boolean checkPrimaryConnection() {
		boolean wasConnected = false;
		synchronized (this) {
			if (cnsCon != null) {
				if (cnsCon.isConnected()) {
					return true;
				} else {
					// need to re-connect.
					cnsCon.destroy();
					cnsCon = null;
					wasConnected = true;
				}
			}
			// TRY to open.
			try {
				cnsCon = new NetworkConnection(cnsLocation.addr,
						cnsLocation.port, new NetMessageProtocol());
			} catch (Exception e) {
				cnsCon = null;
				// no luck
				if (wasConnected)
					primaryDisconnectNotify();
				return false;
			}
		}
		// attempt rebind
		if (!cnsRebind()) {
			if (cnsCon != null) {
				cnsCon.destroy();
			}
			cnsCon = null;
			// no luck
			if (wasConnected)
				primaryDisconnectNotify();
			return false;
		}
		// I HAVE BEEN RE-SURRECTED.
		primaryReconnectNotify();
		return true;
	}

	/**
	 * Hook: is called when re-binding to Server.
	 */
	public boolean primaryReconnectNotify() {
		return true;
	}

	/**
	 * Hook: is called when the Server connection is lost.
	 */
	public boolean primaryDisconnectNotify() {
		return true;
	}

	public boolean addParameter(String name, String desc) {
		Parameter param = new Parameter(desc);
		if (param.name.length() > 0 && param.name.equals(name)) {
			return parameters.put(param.name, param);
		} else {
			return false;
		}
	}

	public boolean hasParameter(String name) {
		return parameters.containsKey(name);
	}

	public String getParameterString(String name, String param) {
		return getParameter(name, param);
	}

	public int getParameterInteger(String name, String param) {
		String ret = getParameter(name, param);
		if (ret.startsWith("PARAM_ERROR")) {
			return Parameter.PARAM_ERROR;
		}
		return Utils.str2int(ret);
	}

	public double getParameterDouble(String name, String param) {
		String ret = getParameter(name, param);
		if (ret.startsWith("PARAM_ERROR")) {
			return Parameter.PARAM_ERROR;
		}
		return Utils.str2double(ret);
	}

	public boolean parameterSetString(String name, String param, String value,
			String initby) {
		return parameterSet(name, param, value, initby);
	}

	public boolean parameterSetInteger(String name, String param, int value,
			String initby) {
		return parameterSet(name, param, value + "", initby);
	}

	public boolean parameterSetDouble(String name, String param, double value,
			String initby) {
		return parameterSet(name, param, value + "", initby);
	}

	public Parameter getParameter(String param) {
		return (Parameter) parameters.get(param);
	}

	public ObjectDictionary getParameterSpecs(String name) {
		Message msg = new Message(compName, name, "PARAM_GET_ALL_SPECS");
		Message reply = sendReceiveMessage(name, msg);
		if (reply == null || !reply.type.equals("PARAM_GET_ALL_SPECS_SUCCESS")) {
			return null;
		}
		return (ObjectDictionary) reply.object;
	}

	Parameter getParameterSpec(String name, String param) {
		Message msg = new Message(compName, name, "PARAM_GET_SPEC", param, "");
		Message reply = sendReceiveMessage(name, msg);
		if (reply == null || !reply.type.equals("PARAM_GET_SPEC_SUCCESS")) {
			return null;
		}
		return (Parameter) reply.object;
	}

	String getParameter(String name, String param) {
		Message msg = new Message(compName, name, "PARAM_GET", param, "");
		Message reply = sendReceiveMessage(name, msg);
		if (reply == null || !reply.type.equals("PARAM_GET_SUCCESS"))
			if (reply != null) {
				return new String("PARAM_ERROR: " + reply.type);
			} else {
				return new String("PARAM_ERROR: Unable to connect to parameter");
			}
		return reply.getContent();
	}

	boolean parameterSet(String name, String param, String value, String initby) {
		sendMessage(initby, new Message(compName, "", "AIR.Param.Set",
				"Module: " + name + "  " + "Parameter: " + param + "  "
						+ "Value: " + value, ""));
		Message msg = new Message(compName, name, "PARAM_SET", param + "=" + value,
				"");
		Message reply = sendReceiveMessage(name, msg);
		if (reply == null || !reply.type.equals("PARAM_SET_SUCCESS")) {
			String err = "No Response";
			if (reply != null)
				err = reply.type;
			sendMessage(initby, new Message(compName, "", "AIR.Param.Set.Failed",
					"Module: " + name + "  " + "Parameter: " + param + "  "
							+ "Reason: " + err, ""));
			return false;
		} else {
			// fire a reply message.
			String retVal = reply.getContent();
			Message alt = new Message(compName, "", "AIR.Param.Set.Complete",
					"Module: " + name + "  " + "Parameter: " + param + "  "
							+ "Value: " + retVal, "");
			alt.addReferenceToHistory(reply, compName);
			sendMessage(initby, alt);
			return true;
		}
	}

	boolean parameterAddItem(String name, String param, String value,
			String initby) {
		sendMessage(initby, new Message(compName, "", "AIR.Param.AddItem",
				"Module: " + name + "  " + "Parameter: " + param + "  "
						+ "Value: " + value, ""));
		Message msg = new Message(compName, name, "PARAM_ADD_ITEM", param + "="
				+ value, "");
		Message reply = sendReceiveMessage(name, msg);
		if (reply == null || !reply.type.equals("PARAM_ADD_ITEM_SUCCESS")) {
			String err = "No Response";
			if (reply != null)
				err = reply.type;
			sendMessage(initby, new Message(compName, "",
					"AIR.Param.AddItem.Failed", "Module: " + name + "  "
							+ "Parameter: " + param + "  " + "Reason: " + err, ""));
			return false;
		} else {
			// fire a reply message.
			String retVal = reply.getContent();
			Message alt = new Message(compName, "", "AIR.Param.AddItem.Complete",
					"Module: " + name + "  " + "Parameter: " + param + "  "
							+ "Value: " + retVal, "");
			alt.addReferenceToHistory(reply, compName);
			sendMessage(initby, alt);
			return true;
		}
	}

	boolean parameterRemoveItem(String name, String param, String value,
			String initby) {
		sendMessage(initby, new Message(compName, "", "AIR.Param.RemoveItem",
				"Module: " + name + "  " + "Parameter: " + param + "  "
						+ "Value: " + value, ""));
		Message msg = new Message(compName, name, "PARAM_REMOVE_ITEM", param + "="
				+ value, "");
		Message reply = sendReceiveMessage(name, msg);
		if (reply == null || !reply.type.equals("PARAM_REMOVE_ITEM_SUCCESS")) {
			String err = "No Response";
			if (reply != null)
				err = reply.type;
			sendMessage(initby, new Message(compName, "",
					"AIR.Param.RemoveItem.Failed", "Module: " + name + "  "
							+ "Parameter: " + param + "  " + "Reason: " + err, ""));
			return false;
		} else {
			// fire a reply message.
			String retVal = reply.getContent();
			Message alt = new Message(compName, "",
					"AIR.Param.RemoveItem.Complete", "Module: " + name + "  "
							+ "Parameter: " + param + "  " + "Value: " + retVal, "");
			alt.addReferenceToHistory(reply, compName);
			sendMessage(initby, alt);
			return true;
		}
	}

	boolean parameterIncrease(String name, String param, int inc, String initby) {
		String incStr = inc + "";
		sendMessage(initby, new Message(compName, "", "AIR.Param.Tweak.Up",
				"Module: " + name + "  " + "Parameter: " + param + "  "
						+ "Value: " + incStr, ""));
		Message msg = new Message(compName, name, "PARAM_INCREMENT", param + "="
				+ incStr, "");
		Message reply = sendReceiveMessage(name, msg);
		if (reply == null || !reply.type.equals("PARAM_INCREMENT_SUCCESS")) {
			String err = "No Response";
			if (reply != null)
				err = reply.type;
			sendMessage(initby, new Message(compName, "", "AIR.Param.Tweak.Up.Failed",
					"Module: " + name + "  " + "Parameter: " + param + "  "
							+ "Reason: " + err, ""));
			return false;
		} else {
			// fire a reply message.
			String retVal = reply.getContent();
			Message alt = new Message(compName, "", "AIR.Param.Tweak.Up.Complete",
					"Module: " + name + "  " + "Parameter: " + param + "  "
							+ "Value: " + retVal, "");
			alt.addReferenceToHistory(reply, compName);
			sendMessage(initby, alt);
			return true;
		}
	}

	boolean parameterDecrease(String name, String param, int inc, String initby) {
		String incStr = inc + "";
		sendMessage(initby, new Message(compName, "", "AIR.Param.Tweak.Down",
				"Module: " + name + "  " + "Parameter: " + param + "  "
						+ "Value: " + incStr, ""));
		Message msg = new Message(compName, name, "PARAM_DECREMENT", param + "="
				+ incStr, "");
		Message reply = sendReceiveMessage(name, msg);
		if (reply == null || !reply.type.equals("PARAM_DECREMENT_SUCCESS")) {
			String err = "No Response";
			if (reply != null)
				err = reply.type;
			sendMessage(initby, new Message(compName, "", "AIR.Param.Tweak.Down.Failed",
					"Module: " + name + "  " + "Parameter: " + param + "  "
							+ "Reason: " + err, ""));
			return false;
		} else {
			// fire a reply message.
			String retVal = reply.getContent();
			Message alt = new Message(compName, "", "AIR.Param.Tweak.Down.Complete",
					"Module: " + name + "  " + "Parameter: " + param + "  "
							+ "Value: " + retVal, "");
			alt.addReferenceToHistory(reply, compName);
			sendMessage(initby, alt);
			return true;
		}
	}

	boolean parameterReset(String name, String param, String initby) {
		sendMessage(initby, new Message(compName, "", "AIR.Param.Reset",
				"Module: " + name + "  " + "Parameter: " + param, ""));
		Message msg = new Message(compName, name, "PARAM_RESET", param, "");
		Message reply = sendReceiveMessage(name, msg);
		if (reply == null || !reply.type.equals("PARAM_RESET_SUCCESS")) {
			String err = "No Response";
			if (reply != null)
				err = reply.type;
			sendMessage(initby, new Message(compName, "", "AIR.Param.Reset.Failed",
					"Module: " + name + "  " + "Parameter: " + param + "  "
							+ "Reason: " + err, ""));
			return false;
		} else {
			// fire a reply message.
			String retVal = reply.getContent();
			Message alt = new Message(compName, "", "AIR.Param.Reset.Complete",
					"Module: " + name + "  " + "Parameter: " + param + "  "
							+ "Value: " + retVal, "");
			alt.addReferenceToHistory(reply, compName);
			sendMessage(initby, alt);
			return true;
		}
	}

	public String obscureInternals(String what) {
		if (what.equalsIgnoreCase("CNS"))
			return "Server";
		return what;
	}

	public String getParameterString(String paramName) {
		Parameter param = getParameter(paramName);
		if (param == null)
			return "";
		return param.getAsString();
	}

	public int getParameterInteger(String paramName) {
		Parameter param = getParameter(paramName);
		if (param == null)
			return 0;
		return param.getInteger();
	}

	public double getParameterDouble(String paramName) {
		Parameter param = getParameter(paramName);
		if (param == null)
			return 0.0;
		return param.getDouble();
	}

	public boolean setParameterString(String name, String value) {
		Parameter param = getParameter(name);
		if (param == null)
			return false;
		return param.set(value);
	}

	public boolean addParameterItem(String name, String value) {
		Parameter param = getParameter(name);
		if (param == null)
			return false;
		return param.addItem(value);
	}

	public boolean removeParameterItem(String name, String value) {
		Parameter param = getParameter(name);
		if (param == null)
			return false;
		return param.removeItem(value);
	}

	public boolean setParameterInteger(String name, int value) {
		Parameter param = getParameter(name);
		if (param == null)
			return false;
		return param.setInteger(value);
	}

	public boolean setParameterDouble(String name, double value) {
		Parameter param = getParameter(name);
		if (param == null)
			return false;
		return param.setDouble(value);
	}

	public boolean resetParameter(String paramName) {
		Parameter param = getParameter(paramName);
		if (param == null)
			return false;
		return param.reset();
	}

	public boolean increaseParameter(String paramName, int inc) {
		Parameter param = getParameter(paramName);
		if (param == null)
			return false;
		return param.increment(inc);
	}

	public boolean decreaseParameter(String paramName, int inc) {
		Parameter param = getParameter(paramName);
		if (param == null)
			return false;
		return param.decrement(inc);
	}

	public TextCollection getParameterItems(String paramName) {
		Parameter param = getParameter(paramName);
		if (param == null)
			return new TextCollection();
		return param.values;
	}

	public boolean setStatus(String key, String val) {
		return statusDict.put(key, val);
	}

	public void setDebug(boolean dbg) {
		debug = dbg;
	}

	/**
	 * Helper class for maintenance communicator periodic clean-up and other time
	 * based tasks.
	 */
	static class Maintainer extends Thread {
		Communicator parent = null;
		int timeout = 5000;
		volatile boolean shouldContinue = true;
		volatile boolean isRunning = false;

		/**
		 * Constructor.
		 * 
		 * @param com
		 *          Communicator executor.
		 */
		public Maintainer(Communicator com, Communicator parent) {
			this.parent = parent;
		}

		/**
		 * run() Implementation of thread pattern. Run maintenance loop while
		 * thread shouldContinue flag is set to true.
		 */
		public void run() {
			isRunning = true;
			long startTime = System.currentTimeMillis();
			while (shouldContinue) {
				Utils.pause(50);
				if (shouldContinue
						&& ((System.currentTimeMillis() - startTime) > timeout)) {
					parent.doMaintenance();
					startTime = System.currentTimeMillis();
				}
			}
			isRunning = false;
		}

		/**
		 * terminate() Stop maintenance thread. Will wait at most about 100ms.
		 * 
		 * @return boolean True for success, otherwise false.
		 */
		public boolean terminate() {
			shouldContinue = false;
			long startTime = System.currentTimeMillis();
			while (isRunning) {
				// busy wait.
				if ((System.currentTimeMillis() - startTime) < 100) {
					Utils.pause(20);
				} else {
					// give up waiting.
					break;
				}
			}
			return !isRunning;
		}
	}
}
