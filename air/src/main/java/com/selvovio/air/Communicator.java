/*
 * Connects a named component to a central name server addressed as "CNS". Through that server it
 * binds a listening port, resolves other components to TCP locations and fetches configuration.
 * Outgoing requests go through sendReceiveMessage, which reuses a cached connection or opens a
 * direct one via resolve, and otherwise relays through the CNS link. Incoming messages reach
 * receiveMessage, which answers ping, status, priority and parameter requests itself and passes
 * the rest to an acceptor. A Maintainer thread started by init calls doMaintenance to replace dead
 * connections and retry lost ones. The connection fields are shared by caller threads, the
 * listener and the Maintainer, and several methods synchronize on the Communicator itself.
 */
package com.selvovio.air;

import java.util.Enumeration;

public class Communicator extends Thread implements MessageReceiver, MessageAcceptor {

	/**
	 * Background thread that polls every 50 ms and calls the parent's doMaintenance once more than
	 * timeout milliseconds have passed since the last run ended; the flags are volatile because
	 * terminate runs on another thread.
	 */
	class Maintainer extends Thread {

		Communicator parent = null;
		/**
		 * With the 50 ms poll, a maintenance run starts a little over 5000 ms after the previous
		 * run finished, not after it started.
		 */
		int timeout = 5000;
		volatile boolean shouldContinue = true;
		volatile boolean isRunning = false;

		public Maintainer(Communicator parent) {
			this.parent = parent;
		}

		public void run() {
			isRunning = true;
			long lastTime = System.currentTimeMillis();
			while (shouldContinue) {
				Utils.pause(50);
				// The flag is checked again after the pause, so a terminate issued during the
				// sleep does not set off one more maintenance run.
				if (shouldContinue && System.currentTimeMillis() - lastTime > timeout) {
					parent.doMaintenance();
					lastTime = System.currentTimeMillis();
				}
			}
			isRunning = false;
		}

		/**
		 * Clears the run flag and waits at most 100 ms in 20 ms steps for the loop to exit,
		 * without interrupting it; returns false if the thread is still inside doMaintenance by
		 * then.
		 */
		public boolean terminate() {
			shouldContinue = false;
			long startTime = System.currentTimeMillis();
			while (isRunning && System.currentTimeMillis() - startTime < 100) {
				Utils.pause(20);
			}
			return !isRunning;
		}
	}

	/**
	 * Only gates the loss and reconnect messages printed by the maintenance methods.
	 */
	boolean					debug				= false;

	/**
	 * Set false only by initNoListen; it switches bind requests to BIND_NOLISTEN and keeps
	 * connectToServer from creating an IncomingSocketConnector.
	 */
	boolean					shouldListen		= true;
	/**
	 * connectToServer advances this location's port while probing, so after a successful probe it
	 * holds the port that answered.
	 */
	TCPLocation				cnsLocation			= null;
	NetworkConnection		cnsCon				= null;
	IncomingSocketConnector	incomingListener	= null;

	String					compName			= "";
	String					configuration		= "";
	String					description		= "";

	/**
	 * Component-name-to-TCPLocation cache for resolve, seeded with the CNS entry; openConnection
	 * removes an entry whose location refuses a connection.
	 */
	ObjectDictionary		cnsCache			= new ObjectDictionary();
	/**
	 * Filled by sendReceiveMessage when it opens a direct connection; checkOpenConnections drops
	 * entries whose connection has died.
	 */
	ObjectDictionary		sendConnections	= new ObjectDictionary();	// [String - NetworkConnection]
	/**
	 * Keyed by the component the receiver was registered with; each connection's own name gets a
	 * trailing '*'.
	 */
	ObjectDictionary		receiveConnections= new ObjectDictionary();	// [String - NetworkConnection]
	/**
	 * Names of send targets whose connection died; the Maintainer keeps pinging them until one
	 * answers.
	 */
	TextCollection			lostSendConnections= new TextCollection();

	/**
	 * Receive connections that could not be reopened, mapping the component name to the
	 * MessageReceiver to register again.
	 */
	ObjectDictionary		lostReceiveConnections = new ObjectDictionary();

	ObjectDictionary		parameters		= new ObjectDictionary();

	/**
	 * Fetched from the Config component by getConfiguration; while it stays empty, every call asks
	 * for it again.
	 */
	TextDictionary			globalInfo		= new TextDictionary();
	/**
	 * When set, it takes the place of acceptMessage for every message that receiveMessage does not
	 * answer itself.
	 */
	MessageAcceptor			messageAcceptor	= null;
	/**
	 * Sent as the object of STATUS_SUCCESS replies; holds the start time, wakeup counters and
	 * anything written through setStatus.
	 */
	TextDictionary			statusDict		= new TextDictionary();
	Time					createdTime		= new Time();

	/**
	 * Created only by init, so it stays null after initNoListen.
	 */
	Maintainer				maintainer		= null;

	/**
	 * Returns the live dictionary, the same one sent in PARAM_GET_ALL_SPECS replies.
	 */
	public ObjectDictionary getParameters() {
		return parameters;
	}

	/**
	 * Only records the CNS location and the name; nothing connects until init or initNoListen.
	 */
	public Communicator(String compName, String cnsAddr, int cnsPort) {
		cnsLocation = new TCPLocation(cnsAddr, cnsPort, "CNS");
		cnsCache.put("CNS", cnsLocation);
		this.compName = compName;
		statusDict.put("Started", createdTime.printString());
	}

	public void destroy() {
		shutdown();
	}

	/**
	 * Connects and binds first, so without a CNS it returns false before any Maintainer is
	 * started; only on success does it start maintenance and load this component's configuration
	 * entry.
	 */
	public boolean init() {
		if (!connectToServer())
			return false;

		maintainer = new Maintainer(this);
		maintainer.start();

		configuration = getConfiguration("");
		parseConfiguration(configuration);
		return true;
	}

	/**
	 * Call instead of init() for clients which do not expect connections and therefore should
	 * not listen.
	 * If you use this property, make sure that no other component connects to this component.
	 * Only set this when your component does not have external receiving functionality, but
	 * only acts as a processor and reports it status across the network.
	 */
	public boolean initNoListen() {
		// Unlike init, starts no Maintainer and reads no configuration, so connection losses are
		// not checked automatically.
		shouldListen = false;
		return connectToServer();
	}

	/**
	 * Stops the Maintainer first, so it cannot reopen connections while they are being torn down,
	 * then closes the CNS link, the listener and all send and receive connections; a repeated call
	 * finds nulled fields and empty dictionaries.
	 */
	public synchronized boolean shutdown() {
		if (maintainer != null)
			maintainer.terminate();
		if (cnsCon != null)
			cnsCon.destroy();
		cnsCon = null;

		if (incomingListener != null)
			incomingListener.stopAll();
		incomingListener = null;
		disconnectNetworkConnections();
		return true;
	}

	/**
	 * The run method is empty; the thread priority of this object is still what setCompPriority
	 * and getCompPriority read and write.
	 */
	public void run() {
	}

	/**
	 * Makes up to two requests to the Config component. It asks for the Global entry only while
	 * globalInfo is empty, then for the entry under name, or under this component's name when name
	 * is empty. It returns "" when no ENTRY reply comes.
	 */
	public String getConfiguration(String name) {
		if (globalInfo.getCount() == 0) {
			Message msg = new Message(compName, "Config", "GET_ENTRY");
			msg.content = "Global";
			msg = sendReceiveMessage("Config", msg);
			// A reply without an object leaves globalInfo empty, so the next call asks for it
			// again.
			if (msg != null && msg.type.equals("ENTRY") && msg.object != null) {
				globalInfo = (TextDictionary) msg.object;
			}
		}

		String localname = name;
		if (localname.length() == 0)
			localname = compName;

		Message msg = sendReceiveMessage("Config", new Message(compName, "Config", "GET_ENTRY", localname, ""));
		if (msg != null && msg.type.equals("ENTRY"))
			return msg.getContent();
		else
			return "";
	}

	public String getComponentName() {
		return compName;
	}

	/**
	 * Reads only the root's direct children. A description child sets description, and each
	 * parameter child becomes a Parameter stored under its name. Other children are ignored, and
	 * unparsable XML returns false with nothing changed.
	 */
	public boolean parseConfiguration(String conf) {
		XMLElement pConfig = Utils.xmlGetRootNodeFromXML(conf);
		if (pConfig == null)
			return false;

		Enumeration children = pConfig.enumerateChildren();
		while (children.hasMoreElements()) {
			XMLElement curChild = (XMLElement) children.nextElement();
			if (curChild == null)
				continue;
			if (curChild.getName().equalsIgnoreCase("description")) {
				description = curChild.getContent();
			} else if (curChild.getName().equalsIgnoreCase("parameter")) {
				Parameter param = new Parameter(curChild);
				// Parameters whose parsed name is empty are dropped.
				if (param.name.length() > 0) {
					parameters.put(param.name, param);
				}
			}
		}

		return true;
	}

	/**
	 * Destroys each connection before clearing its dictionary; the lost-connection lists are left
	 * as they are.
	 */
	public boolean disconnectNetworkConnections() {
		for (int i = 0; i < sendConnections.getCount(); i++)
			((NetworkConnection) sendConnections.get(i)).destroy();
		sendConnections.removeAll();

		for (int i = 0; i < receiveConnections.getCount(); i++)
			((NetworkConnection) receiveConnections.get(i)).destroy();
		receiveConnections.removeAll();

		return true;
	}

	/**
	 * Works in three stages: open the CNS link if it is not connected, bind to obtain a port, then
	 * register a receiving connection with the CNS and, when listening, start an
	 * IncomingSocketConnector on that port. An existing listener returns true at once, so a
	 * component that is already up does not bind again.
	 */
	public synchronized boolean connectToServer() {
		// If the CNS port refuses, the next three ports are tried too. With 5000 the attempts are
		// 5000, 5001, 5002 and 5003; after that the port is reset to 5000 and false is returned.
		int maxOffsetPortTry = 3;

		if (incomingListener != null)
			return true;

		int origPort = cnsLocation.port;

		if (!isConnected()) {
			synchronized (this) {
				cnsCon = null;
				while (cnsCon == null) {
					try {
						cnsCon = new NetworkConnection(cnsLocation.addr, cnsLocation.port, new NetMessageProtocol());
						cnsCon.name = "CNS";
					} catch (Exception e) {
						cnsCon = null;
					}
					if (cnsCon == null) {
						cnsLocation.port++;
						if (cnsLocation.port - origPort > maxOffsetPortTry) {
							cnsLocation.port = origPort;
							return false;
						}
					}
				}
			}
		}

		// Besides a positive port, the NO_LISTEN value counts as a successful bind, so a
		// non-listening component still gets its receiving connection.
		int localport = bind();
		if (localport == TCPLocation.NO_LISTEN || localport > 0) {
			// Registers this Communicator as the receiver on a new CNS connection before any
			// listener exists, so messages the CNS sends on it reach receiveMessage.
			if (!openReceivingConnection(this, "CNS"))
				return false;

			if (shouldListen) {
				incomingListener = new IncomingSocketConnector(localport, new NetMessageProtocol(), this);

				int tryCount = 0;
				// If the granted port cannot be reserved locally, another bind asks the CNS for a
				// new port; after more than 50 such rebinds the listener is dropped and false
				// returned.
				while (!incomingListener.init()) {
					System.out.println("AIR: Could not reserve local port " + localport + ", retry binding to the Server...");

					localport = bind();
					tryCount++;
					if (localport <= 0) {
						System.out.println("AIR: Could not bind (" + tryCount + ". attempt) to the Server on '" +
						                   cnsLocation.toString() + "...");
						return false;
					}

					incomingListener = new IncomingSocketConnector(localport, new NetMessageProtocol(), this);

					if (tryCount > 50) {
						incomingListener = null;
						return false;
					}
				}
				// The listener thread starts only after init has succeeded on the port.
				incomingListener.start();
			}
			return true;
		} else {
			System.out.println("AIR: Could not bind to the Server on '" + cnsLocation.toString() + "...");
			return false;
		}

	}

	/**
	 * Binds this Communicator to the server. Returns the port sent back by the server,
	 * or 0 if binding failed.
	 */
	public int bind() {
		String messageType = "BIND";
		if (!shouldListen) {
			messageType = "BIND_NOLISTEN";
		}

		// For "CNS", sendReceiveMessage opens no extra connection: it uses cnsCon as checked or
		// rebuilt by checkPrimaryConnection and yields null if that fails.
		Message msg = sendReceiveMessage("CNS", new Message(compName, "CNS", messageType));
		if (msg == null) {
			System.out.println("Error code JAP-2");
			return 0;
		}
		if (!"BIND_ACCEPT".equals(msg.type)) {
			System.out.println("Error code JAP-3 {" + msg.type + "}");
			return 0;
		}
		return Utils.str2int(msg.content);
	}
	
	/**
	 * Rebinds to the Server after a connection-loss has been detected. A rebind leaves the
	 * port untouched if possible.
	 * @return boolean - returns true if bind on previously used port succeeded
	 */
	public boolean cnsRebind() {
		// Without a listener or a positive listener port there is no port to keep, so the full
		// connectToServer path runs instead; non-listening components always take this path.
		if(incomingListener == null || incomingListener.port <= 0) {
			incomingListener = null;
			return connectToServer();
		}
		return cnsRebindOnPort(incomingListener.port);
	}
	
	/**
	 * Rebinds to the Server after a connection-loss, but at the specified port.
	 * @return boolean - returns true if rebind on the specified port succeeded
	 */
	public boolean cnsRebindOnPort(int port) {
		Message msg;
		if(!shouldListen) {
			msg = new Message(compName, "CNS", "BIND_NOLISTEN");
		} else {
			msg = new Message(compName, "CNS", "BIND");
			// The requested port travels as a TCPLocation with an empty address in the message
			// object; the reply content carries the port the CNS granted.
			msg.object = new TCPLocation("", port, this.compName);
		}
		msg = sendReceiveMessage("CNS", msg);
		if (msg == null) {
			System.out.println("Error code JAP-2");
			return false;
		}
		if (!"BIND_ACCEPT".equals(msg.type)) {
			System.out.println("Error code JAP-3 {" + msg.type + "}");
			return false;
		}
		// A grant on a different port still counts as failure: asking for 6001 and receiving 6002
		// returns false.
		return Utils.str2int(msg.content) == port;
	}

	public synchronized boolean isConnected() {
		return (cnsCon != null && cnsCon.isConnected());
	}

	/**
	 * True only for a PING_SUCCESS reply; no reply, any other type or a FORWARD_FAILED from the
	 * relay gives false.
	 */
	public boolean ping(String component) {
		Message msg = new Message(compName, component, "PING");
		msg = sendReceiveMessage(component, msg);
		if (msg == null) {
			return false;
		}
		if (!"PING_SUCCESS".equals(msg.type)) {
			return false;
		}
		return true;
	}

	/**
	 * For "CNS" (compared ignoring case) it checks the primary link and rebuilds it if needed. For
	 * any other name it returns a cached send connection, or null when none is cached.
	 */
	public NetworkConnection findExistingConnection(String component) {
		if (component.equalsIgnoreCase("CNS")) {
			synchronized (this) {
				if (checkPrimaryConnection())
					return cnsCon;
				return null;
			}
		}

		NetworkConnection result = null;

		// A dead entry is only removed here; sendReceiveMessage then opens a new connection.
		if (sendConnections.containsKey(component)) {
			result = (NetworkConnection) sendConnections.get(component);
			if (!result.isConnected()) {
				System.out.println("Found dead connection to " + component);
				sendConnections.remove(component);
				return null;
			}
		}
		return result;
	}

	/**
	 * Resolves the target, using the cache first. On a failed connect it removes the cache entry
	 * and resolves once more through the CNS, so a component that moved gets a second attempt at
	 * its new location. The CNS itself gets only one attempt.
	 */
	public NetworkConnection openConnection(String component) {
		TCPLocation loc;
		if (component.equalsIgnoreCase("CNS"))
			loc = cnsLocation;
		else
			loc = resolve(component);
		if (loc == null || !loc.isValid())
			return null;

		NetworkConnection result = null;

		try {
			result = new NetworkConnection(loc.addr, loc.port, new NetMessageProtocol());
			result.name = component;
		} catch (Exception e) {
			cnsCache.remove(component);
			if ("CNS".equalsIgnoreCase(component))
				return null;
			loc = resolve(component);
			if (loc == null || !loc.isValid())
				return null;

			try {
				result = new NetworkConnection(loc.addr, loc.port, new NetMessageProtocol());
				result.name = component;
			} catch (Exception e2) {
				cnsCache.remove(component);
				return null;
			}
		}
		return result;
	}

	/**
	 * Opens a connection and registers mr on it under this component's name. Only after that
	 * succeeds is an older receive connection for the same component destroyed and replaced, so a
	 * failed attempt leaves the old one in place.
	 */
	public boolean openReceivingConnection(MessageReceiver mr, String component) {
		NetworkConnection con = openConnection(component);
		if (con == null)
			return false;

		if (!con.initializeAsReceiver(mr, compName)) {
			con.destroy();
			return false;
		}

		NetworkConnection oldCon = (NetworkConnection) receiveConnections.get(component);
		if (oldCon != null)
			oldCon.destroy();
		receiveConnections.put(component, con);
		con.name = component + "*";

		return true;
	}

	/**
	 * Answers from cnsCache when an entry is present and valid. Otherwise it sends RESOLVE_REQUEST
	 * to the CNS and accepts only a RESOLVE_SUCCESS reply in language xml. The location comes from
	 * the reply object, else its XML node, else its text content; it is then validated,
	 * address-adjusted and cached.
	 */
	public TCPLocation resolve(String component) {
		TCPLocation result = null;

		if (cnsCache.containsKey(component)) {
			result = (TCPLocation) cnsCache.get(component);
			// A key stored with a null value returns null at once, without asking the CNS.
			if (result == null || result.isValid())
				return result;
		}

		Message sendMess = new Message(compName, "CNS", "RESOLVE_REQUEST", component, "English");
		Message retMess = sendReceiveMessage("CNS", sendMess);
		if (retMess == null)
			return null;
		if (!"RESOLVE_SUCCESS".equals(retMess.type))
			return null;
		if (!"xml".equalsIgnoreCase(retMess.language))
			return null;

		if (retMess.object != null) {
			result = (TCPLocation) retMess.object;
		} else if (retMess.xmlContentNode != null) {
			result = new TCPLocation(retMess.xmlContentNode);
		} else {
			result = new TCPLocation(retMess.content);
		}
		if (!result.isValid()) {
			return null;
		}

		// A private address reported by the CNS is swapped for the CNS's own address when that one
		// is public, on the assumption that the component runs behind that host; the reported port
		// is kept.
		result.addr = getNonPrivateAddress(result.addr);
		cnsCache.put(component, result);

		return result;
	}

	/**
	 * Tries routes in order: a live cached connection, then a newly opened direct connection that
	 * is then cached. When the target cannot be reached directly, it falls back to the CNS link
	 * with msg.to set so the CNS relays the message. Because the method is synchronized, one
	 * request at a time is in flight, and a slow peer holds up other senders.
	 */
	public synchronized Message sendReceiveMessage(String to, Message msg) {
		NetworkConnection con = findExistingConnection(to);

		if (con == null) {
			// There is no relay fallback for the CNS itself.
			if (to.equalsIgnoreCase("CNS"))
				return null;

			con = openConnection(to);

			if (con == null) {
				if (!isConnected())
					return null;
				msg.to = to;
				con = cnsCon;
			} else {
				sendConnections.put(to, con);
			}
		}

		Message retMsg = con.sendReceiveMessage(msg);

		if (retMsg == null)
			return null;
		// A FORWARD_FAILED from the relay is reported the same way as no reply.
		if (retMsg.type.equalsIgnoreCase("FORWARD_FAILED"))
			return null;

		return retMsg;
	}

	/**
	 * Only a RECEIVE_ACCEPT reply counts; any other reply type, even a valid answer, gives false.
	 */
	public boolean sendMessage(String to, Message msg) {
		Message retMsg = sendReceiveMessage(to, msg);
		if (retMsg == null)
			return false;
		if (!retMsg.type.equalsIgnoreCase("RECEIVE_ACCEPT"))
			return false;

		return true;
	}

	/**
	 * Ping and status are answered at once with isresponse set; priority and parameter requests
	 * return their reply directly. A wakeup only updates status entries and then, like every other
	 * type, goes on to the acceptor. The acceptor's reply is linked to the request through
	 * isresponse and inReplyTo.
	 */
	public Message receiveMessage(Message msg) {
		if (msg == null)
			return null;

		// A message that is itself a response did not come through a request made on this path, so
		// it is logged and dropped.
		if (msg.isresponse.length() > 0) {
			System.out.println("Warning: " + compName + " received unsolicited reply message:\n-> " + msg.toString() + "\n");
			return null;
		}

		// Stamped before any handler runs, so the acceptor sees when the message arrived.
		msg.receivedTime = new Time();

		String messageType = msg.type;
		String inReplyTo = msg.id;
		Message response = null;

		if (messageType.equalsIgnoreCase("ping")) {
			response = new Message(compName, msg.from, "PING_SUCCESS");
			response.isresponse = inReplyTo;
			return response;
		} else if (messageType.equalsIgnoreCase("status")) {
			response = new Message(compName, msg.from, "STATUS_SUCCESS", "", "");
			response.object = statusDict;
			response.isresponse = inReplyTo;
			return response;
		}

		if (messageType.equalsIgnoreCase("status")) {
			response = new Message(compName, msg.from, "STATUS_SUCCESS", "", "");
			response.object = statusDict;
			response.isresponse = inReplyTo;
			return response;
		}

		// Priority Messages
		if (messageType.equals("PRIORITY_SET")) {
			// The content is a percentage; setCompPriority maps it to a thread priority.
			int priority = Utils.str2int(msg.getContent());
			if (setCompPriority(priority))
				return new Message(compName, msg.from, "PRIORITY_SET_SUCCESS");
			else
				return new Message(compName, msg.from, "PRIORITY_SET_FAILED");
		} else if (messageType.equals("PRIORITY_GET")) {
			int priority = getCompPriority();
			return new Message(compName, msg.from, "PRIORITY_GET_SUCCESS", priority + "", "");
		}

		// Parameter Messages
		if (messageType.equals("PARAM_SET")) {
			// Content has the form name=value, and the value is everything after the first '=':
			// "gain=a=b" sets gain to "a=b". Content without '=' gives the whole text as both name
			// and value.
			TextCollection tokens = Utils.splitString(msg.getContent(), "=");
			String paramName = tokens.get(0).trim();
			if (!hasParameter(paramName))
				return new Message(compName, msg.from, "PARAM_NOT_EXIST", paramName, "");
			String paramValue = msg.getContent().substring(msg.getContent().indexOf("=") + 1).trim();
			if (setParameterString(paramName, paramValue))
				return new Message(compName, msg.from, "PARAM_SET_SUCCESS");
			else
				return new Message(compName, msg.from, "PARAM_SET_FAILED");
		} else if (messageType.equals("PARAM_ADD_ITEM")) {
			TextCollection tokens = Utils.splitString(msg.getContent(), "=");
			String paramName = tokens.get(0).trim();
			String paramValue = msg.getContent().substring(msg.getContent().indexOf("=") + 1).trim();
			if (!hasParameter(paramName))
				return new Message(compName, msg.from, "PARAM_NOT_EXIST", paramName, "");
			if (addParameterItem(paramName, paramValue))
				return new Message(compName, msg.from, "PARAM_ADD_ITEM_SUCCESS");
			else
				return new Message(compName, msg.from, "PARAM_ADD_ITEM_FAILED");
		} else if (messageType.equals("PARAM_REMOVE_ITEM")) {
			TextCollection tokens = Utils.splitString(msg.getContent(), "=");
			String paramName = tokens.get(0).trim();
			String paramValue = msg.getContent().substring(msg.getContent().indexOf("=") + 1).trim();
			if (!hasParameter(paramName))
				return new Message(compName, msg.from, "PARAM_NOT_EXIST", paramName, "");
			if (removeParameterItem(paramName, paramValue))
				return new Message(compName, msg.from, "PARAM_REMOVE_ITEM_SUCCESS");
			else
				return new Message(compName, msg.from, "PARAM_REMOVE_ITEM_FAILED");
		} else if (messageType.equals("PARAM_GET_ALL_SPECS")) {
			// The whole parameters dictionary goes out as the reply object.
			return new Message(compName, msg.from, "PARAM_GET_ALL_SPECS_SUCCESS", parameters);
		} else if (messageType.equals("PARAM_GET_SPEC")) {
			String paramName = msg.getContent().trim();
			Parameter param = getParameter(paramName);
			if (!hasParameter(paramName))
				return new Message(compName, msg.from, "PARAM_NOT_EXIST", paramName, "");
			else
				return new Message(compName, msg.from, "PARAM_GET_SPEC_SUCCESS", param);
		} else if (messageType.equals("PARAM_GET")) {
			String paramName = msg.getContent().trim();
			if (!hasParameter(paramName))
				return new Message(compName, msg.from, "PARAM_NOT_EXIST", paramName, "");
			else
				return new Message(compName, msg.from, "PARAM_GET_SUCCESS", getParameterString(paramName), "");
		}

		else if (messageType.equals("PARAM_INCREMENT")) {
			// Content is name=steps: "volume=3" increments volume by 3 steps, and the reply
			// carries the new value as text.
			TextCollection tokens = Utils.splitString(msg.getContent(), "=");
			String paramName = tokens.get(0).trim();

			if (!hasParameter(paramName))
				return new Message(compName, msg.from, "PARAM_NOT_EXIST", paramName, "");
			if (!increaseParameter(paramName, Utils.str2int(tokens.get(1).trim())))
				return new Message(compName, msg.from, "PARAM_INCREMENT_FAILED", paramName, "");
			else
				return new Message(compName, msg.from, "PARAM_INCREMENT_SUCCESS", getParameterString(paramName), "");
		}

		else if (messageType.equals("PARAM_DECREMENT")) {
			TextCollection tokens = Utils.splitString(msg.getContent(), "=");
			String paramName = tokens.get(0).trim();

			if (!hasParameter(paramName))
				return new Message(compName, msg.from, "PARAM_NOT_EXIST", paramName, "");
			if (!decreaseParameter(paramName, Utils.str2int(tokens.get(1).trim())))
				return new Message(compName, msg.from, "PARAM_DECREMENT_FAILED", paramName, "");
			else
				return new Message(compName, msg.from, "PARAM_DECREMENT_SUCCESS", getParameterString(paramName), "");
		} else if (messageType.equals("PARAM_RESET")) {
			String paramName = msg.getContent().trim();

			if (!hasParameter(paramName))
				return new Message(compName, msg.from, "PARAM_NOT_EXIST", paramName, "");
			if (!resetParameter(paramName))
				return new Message(compName, msg.from, "PARAM_RESET_FAILED", paramName, "");
			else
				return new Message(compName, msg.from, "PARAM_RESET_SUCCESS", getParameterString(paramName), "");
		} else if (messageType.equalsIgnoreCase("AIR.Instruct.Wakeup")) {
			// A wakeup must carry an ObjectDictionary with exactly three entries: PhaseSpec,
			// RetrievedMessages and TriggerMessage. If the object is missing or has another count,
			// the message is dropped without a reply. A complete one records the trigger in
			// LastMsgWoken and increments MsgReceived, and a negative reading restarts the count
			// at 1.
			if(msg.object == null) {
				System.out.println("AIR: received empty wakeup message");
				return null;
			}
			
			ObjectDictionary od = (ObjectDictionary) msg.object;
			if(od.getCount() != 3) {
				System.out.println("AIR: received wakeup message with wrong content");
				return null;
			}

			RawXML phaseSpec = (RawXML) od.get("PhaseSpec");
			ObjectCollection retrievedMessages = (ObjectCollection) od.get("RetrievedMessages");
			Message triggerMessage = (Message) od.get("TriggerMessage");

			if ((phaseSpec == null || retrievedMessages == null || triggerMessage == null)) {
				System.out.println("AIRPlug: received faulty wakeup message...");
			} else {
				statusDict.put("LastMsgWoken", triggerMessage.postedTime.toString() + " | " + triggerMessage.type + " | " +
				                               triggerMessage.from + " | " + msg.from);

				long msgCount = Utils.str2long(statusDict.get("MsgReceived"));
				if(msgCount < 0) {
					msgCount = 1;
				} else {
					msgCount++;
				}
				statusDict.put("MsgReceived", "" + msgCount);
			}
		}

		// acceptMessage returns null here, so without an acceptor or a subclass override only the
		// built-in types get replies.
		if (messageAcceptor != null)
			response = messageAcceptor.acceptMessage(msg);
		else
			response = acceptMessage(msg);

		if (response != null) {
			response.isresponse = inReplyTo;

			// An existing reference chain is carried over; otherwise a new Reference to this
			// request starts one.
			if (msg.inReplyTo != null)
				response.inReplyTo = msg.inReplyTo;
			else
				response.inReplyTo = new Reference(msg);
		}
		return response;
	}

	/**
	 * Default acceptor that answers nothing; subclasses or a messageAcceptor supply the replies.
	 */
	public Message acceptMessage(Message msg) {
		return null;
	}

	/**
	 * Maps a percentage to a thread priority by integer division by ten and clamps it to the valid
	 * range. For example, 75 gives 7; 5 gives 0, which is raised to MIN_PRIORITY (1); 150 gives
	 * 15, which is capped at MAX_PRIORITY (10). Returns false if setPriority throws.
	 */
	public boolean setCompPriority(int percent) {
		int priority = percent / 10;

		if (priority < Thread.MIN_PRIORITY) {
			priority = Thread.MIN_PRIORITY;
		} else if (priority > Thread.MAX_PRIORITY) {
			priority = Thread.MAX_PRIORITY;
		}

		try {
			this.setPriority(priority);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Reverses the mapping by multiplying by ten, so after setting 75 the reported value is 70.
	 */
	public int getCompPriority() {
		int curPriority = this.getPriority() * 10;

		if (curPriority < 0) {
			curPriority = 0;
		} else if (curPriority > 100) {
			curPriority = 100;
		}
		return curPriority;
	}

	public String getNonPrivateAddress(String addr) {
		if (isIPAddressPrivate(addr)) {
			if (!isIPAddressPrivate(this.cnsLocation.addr)) {
				return this.cnsLocation.addr;
			}
		}
		return addr;
	}

	public boolean isIPAddressPrivate(String addr) {
		if (addr.startsWith("127."))
			return true;
		if (addr.startsWith("10."))
			return true;
		if (addr.startsWith("192.168."))
			return true;
		if (addr.matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*"))
			return true;
		return false;
	}

	/**
	 * Runs on the Maintainer thread in a fixed order: the CNS link first, then receive
	 * connections, then send connections, and last the lost entries collected by the two steps
	 * before.
	 */
	void doMaintenance() {
		checkPrimaryConnection();
		checkReceivingConnections();
		checkOpenConnections();
		tryReconnectingLostConnections();
	}

	/**
	 * At the first dead connection it destroys it, tries to reopen it with the same receiver, and
	 * otherwise files it in lostReceiveConnections. It then restarts the scan by recursion,
	 * because removing the entry shifts the indices.
	 */
	boolean checkReceivingConnections() {
		for (int i = 0; i < receiveConnections.getCount(); i++) {
			String connName = (String) receiveConnections.getKey(i);
			NetworkConnection con = (NetworkConnection) receiveConnections.get(i);
			if (con != null && !con.isConnected()) {
				MessageReceiver mr = con.messageReceiver;
				con.destroy();
				receiveConnections.remove(connName);

				if (!openReceivingConnection(mr, connName)) {
					if (debug)
						System.out.println("AIR: Lost connection to " + obscureInternals(connName));
					lostReceiveConnections.put(connName, mr);
				} else {
					if (debug)
						System.out.println("AIR: Connection to " + obscureInternals(connName) + " reconnected.");
				}
				return checkReceivingConnections();
			}
		}
		return true;
	}

	/**
	 * Handles one dead send connection per pass and restarts the scan. The name is added to
	 * lostSendConnections before the ping and stays there even if the ping succeeds.
	 * tryReconnectingLostConnections removes it on a later successful ping.
	 */
	synchronized boolean checkOpenConnections() {
		for (int i = 0; i < sendConnections.getCount(); i++) {
			String connName = (String) sendConnections.getKey(i);
			NetworkConnection con = (NetworkConnection) sendConnections.get(i);
			if (con != null && !con.isConnected()) {
				con.destroy();
				sendConnections.remove(connName);

				if (!lostSendConnections.contains(connName)) {
					lostSendConnections.add(connName);
				}
				if (!ping(connName)) {
					if (debug)
						System.out.println("AIR: Disconnected from " + obscureInternals(connName) + ".");
				} else {
					if (debug)
						System.out.println("AIR: Reconnected to " + obscureInternals(connName) + ".");
				}

				return checkOpenConnections();
			}
		}
		return true;
	}

	/**
	 * A successful ping reopens and caches a send connection as a side effect of
	 * sendReceiveMessage, so the name leaves the lost list; i is stepped back after each removal
	 * so the next entry is not skipped.
	 */
	boolean tryReconnectingLostConnections() {
		for (int i = 0; i < lostSendConnections.getCount(); i++) {
			String connName = lostSendConnections.get(i);
			if (ping(connName)) {
				if (debug)
					System.out.println("AIR: Reconnected to " + obscureInternals(connName) + ".");
				lostSendConnections.remove(i);
				i--;
			}
		}

		// Receive connections are retried with their stored receiver; entries with an empty name
		// or no receiver stay listed.
		for (int i = 0; i < lostReceiveConnections.getCount(); i++) {
			String connName = (String) lostReceiveConnections.getKey(i);
			MessageReceiver mr = (MessageReceiver) lostReceiveConnections.get(i);
			if (connName.length() > 0 && mr != null && openReceivingConnection(mr, connName)) {
				if (debug)
					System.out.println("AIR: Reconnected to " + obscureInternals(connName) + ".");
				lostReceiveConnections.remove(i);
				i--;
			}
		}

		return true;
	}

	/**
	 * Returns true at once for a live cnsCon. Otherwise it builds a new connection and rebinds on
	 * it. A disconnect notice is sent only when an earlier connection existed and could not be
	 * restored. A reconnect notice follows every successful rebind.
	 */
	boolean checkPrimaryConnection() {
		boolean wasDead = false;

		synchronized (this) {
			if (cnsCon != null) {
				if (cnsCon.isConnected()) {
					return true;
				}
				cnsCon.destroy();
				cnsCon = null;
				wasDead = true;
			}

			try {
				cnsCon = new NetworkConnection(cnsLocation.addr, cnsLocation.port, new NetMessageProtocol());
				cnsCon.name = "CNS";
			} catch (Exception e) {
				cnsCon = null;
				if (wasDead)
					primaryDisconnectNotify();
				return false;
			}

		}

		if (cnsRebind()) {
			primaryReconnectNotify();
			return true;
		}

		// A failed rebind also discards the new connection, so the next check starts again from no
		// connection.
		if (cnsCon != null) {
			cnsCon.destroy();
		}
		cnsCon = null;
		if (wasDead)
			primaryDisconnectNotify();
		return false;

	}

	/**
	 * Hooks for subclasses; both do nothing here, and checkPrimaryConnection ignores their
	 * results.
	 */
	public boolean primaryReconnectNotify() {
		return true;
	}

	public boolean primaryDisconnectNotify() {
		return true;
	}

	/**
	 * Parses initialization into a Parameter and stores it only when the parsed name is not empty
	 * and equals paramName; otherwise nothing is added and false is returned.
	 */
	public boolean addParameter(String paramName, String initialization) {
		Parameter param = new Parameter(initialization);
		if (param.name.length() > 0 && param.name.equals(paramName)) {
			return parameters.put(param.name, param);
		}
		return false;
	}

	public boolean hasParameter(String name) {
		return parameters.containsKey(name);
	}

	/**
	 * Asks the <code>recipientName</code> for the value of the parameter <code>paramName</code>
	 * 
	 * @param recipientName name of the module to ask for the value
	 * @param paramName name of the parameter you are interested in
	 * @return the parameter's value
	 */
	public String getParameterString(String recipientName, String paramName) {
		return getParameter(recipientName, paramName);
	}

	/**
	 * Asks the <code>recipientName</code> for the value of the parameter <code>paramName</code>
	 * 
	 * @param recipientName name of the module to ask for the value
	 * @param paramName name of the parameter you are interested in
	 * @return the parameter's value on success, Parameter.PARAM_ERROR if the value could
	 *         not be retrieved
	 */
	public int getParameterInteger(String recipientName, String paramName) {
		String paramVal = getParameter(recipientName, paramName);
		// Relies on getParameter(String, String) starting every failure text with PARAM_ERROR.
		if (paramVal.startsWith("PARAM_ERROR")) {
			return Parameter.PARAM_ERROR;
		}
		return Utils.str2int(paramVal);
	}

	/**
	 * Asks the <code>recipientName</code> for the value of the parameter <code>paramName</code>
	 * 
	 * @param recipientName name of the module to ask for the value
	 * @param paramName name of the parameter you are interested in
	 * @return the parameter's value on success, Parameter.PARAM_ERROR if the value could
	 *         not be retrieved
	 */
	public double getParameterDouble(String recipientName, String paramName) {
		String paramVal = getParameter(recipientName, paramName);
		if (paramVal.startsWith("PARAM_ERROR")) {
			return Parameter.PARAM_ERROR;
		}
		return Utils.str2double(paramVal);

	}

	/**
	 * Set a namen paramater (<code>paramName<code>) with a String as a value (<code>paramValue<code>)
	 *  in the named recipient process (<code>recipientName<code>)
	 *  in the name of the sender (<code>senderName<code>).
	 * 
	 * @param recipientName the name of the recipient process holding the parameter to set
	 * @param paramName the name of the parameter that should be set
	 * @param paramValue the new value for the named parameter
	 * @param senderName the name of the process asking for the change
	 * @return <code>true</code> if the parameter has been set, otherwise <code>false</code>
	 */
	public boolean parameterSetString(String recipientName, String paramName, String paramValue, String senderName) {
		return parameterSet(recipientName, paramName, paramValue, senderName);
	}

	/**
	 * Set a namen paramater (<code>paramName<code>) with an int as a value (<code>paramValue<code>)
	 *  in the named recipient process (<code>recipientName<code>)
	 *  in the name of the sender (<code>senderName<code>).
	 * 
	 * @param recipientName the name of the recipient process holding the parameter to set
	 * @param paramName the name of the parameter that should be set
	 * @param paramValue the new value for the named parameter
	 * @param senderName the name of the process asking for the change
	 * @return <code>true</code> if the parameter has been set, otherwise <code>false</code>
	 */
	public boolean parameterSetInteger(String recipientName, String paramName, int paramValue, String senderName) {
		return parameterSet(recipientName, paramName, paramValue + "", senderName);
	}

	/**
	 * Set a namen paramater (<code>paramName<code>) with a double as a value (<code>paramValue<code>)
	 *  in the named recipient process (<code>recipientName<code>)
	 *  in the name of the sender (<code>senderName<code>).
	 * 
	 * @param recipientName the name of the recipient process holding the parameter to set
	 * @param paramName the name of the parameter that should be set
	 * @param paramValue the new value for the named parameter
	 * @param senderName the name of the process asking for the change
	 * @return <code>true</code> if the parameter has been set, otherwise <code>false</code>
	 */
	public boolean parameterSetDouble(String recipientName, String paramName, double paramValue, String senderName) {
		return parameterSet(recipientName, paramName, paramValue + "", senderName);
	}

	/**
	 * Searches the parameter list of this module and returns the parameter with a name
	 * matching <code>paramName</code>
	 * 
	 * @param paramName the name of the parameter that should be retrieved
	 * @return a {@link Parameter Parameter} object on success, {@code null} if no
	 *         <code>Parameter</code> with a matching name could be found
	 */
	public Parameter getParameter(String paramName) {
		return (Parameter) parameters.get(paramName);
	}

	/**
	 * Returns null when the component cannot be reached or replies with anything other than
	 * PARAM_GET_ALL_SPECS_SUCCESS; otherwise returns the reply object, the peer's parameter
	 * dictionary.
	 */
	public ObjectDictionary getParameterSpecs(String inComponent) {
		Message rqMsg = new Message(compName, inComponent, "PARAM_GET_ALL_SPECS");
		Message msg = sendReceiveMessage(inComponent, rqMsg);
		if (msg == null || !(msg.type.equals("PARAM_GET_ALL_SPECS_SUCCESS")))
			return null;
		return (ObjectDictionary) msg.object;
	}

	/**
	 * Asks <code>inComponent</code> for a <code>Parameter</code> object that has a name
	 * matching <code>paramName</code>
	 * 
	 * @param inComponent the name of the component to ask
	 * @param paramName the parameters name to search for
	 * @return a {@link Parameter Parameter} object on success, or {@code null}
	 *         if no <code>Parameter</code> matching the name could be found
	 */
	public Parameter getParameterSpec(String inComponent, String paramName) {
		Message rqMsg = new Message(compName, inComponent, "PARAM_GET_SPEC", paramName, "");
		Message msg = sendReceiveMessage(inComponent, rqMsg);
		if (msg == null || !(msg.type.equals("PARAM_GET_SPEC_SUCCESS")))
			return null;
		return (Parameter) msg.object;
	}

	/**
	 * Never returns null. A failure yields "PARAM_ERROR: " followed by the reply type, for example
	 * "PARAM_ERROR: PARAM_NOT_EXIST", or a fixed text when no reply came.
	 */
	public String getParameter(String inComponent, String paramName) {
		Message rqMsg = new Message(compName, inComponent, "PARAM_GET", paramName, "");
		Message msg = sendReceiveMessage(inComponent, rqMsg);
		if (msg == null || !(msg.type.equals("PARAM_GET_SUCCESS")))
			return (msg != null ? "PARAM_ERROR: " + msg.type : "PARAM_ERROR: Unable to connect to parameter");
		return msg.getContent();
	}

	/**
	 * Surrounds the remote PARAM_SET with notices to senderName. AIR.Param.Set announces it, then
	 * .Complete references the reply, or .Failed gives the reply type or "No Response". The
	 * notices' delivery results are ignored, so only the PARAM_SET reply decides the return value.
	 */
	public boolean parameterSet(String recipientName, String paramName, String paramValue, String senderName) {
		sendMessage(senderName, new Message(compName, "", "AIR.Param.Set", "Module: " + recipientName + "  Parameter: " + paramName +
		                                                                   "  Value: " + paramValue, ""));

		Message msg = sendReceiveMessage(recipientName, new Message(compName, recipientName, "PARAM_SET", paramName + "=" + paramValue, ""));
		if (msg != null && msg.type.equals("PARAM_SET_SUCCESS")) {
			String newVal = msg.getContent();
			Message completeMsg = new Message(compName, "", "AIR.Param.Set.Complete", "Module: " + recipientName + "  Parameter: " +
			                                                                          paramName +
			                                                                          "  Value: " + newVal, "");
			completeMsg.addReferenceToHistory(msg, compName);
			sendMessage(senderName, completeMsg);
			return true;
		} else {
			String reason = msg == null ? "No Response" : msg.type;
			sendMessage(senderName, new Message(compName, "", "AIR.Param.Set.Failed", "Module: " + recipientName + "  Parameter: " +
			                                                                         paramName +
			                                                                         "  Reason: " + reason, ""));
			return false;
		}
	}

	/**
	 * Same notice pattern as parameterSet, with AIR.Param.AddItem messages around a PARAM_ADD_ITEM
	 * request.
	 */
	public boolean parameterAddItem(String recipientName, String paramName, String paramValue, String senderName) {
		sendMessage(senderName, new Message(compName, "", "AIR.Param.AddItem", "Module: " + recipientName + "  Parameter: " +
		                                                                       paramName + "  Value: " + paramValue, ""));

		Message msg = sendReceiveMessage(recipientName, new Message(compName, recipientName, "PARAM_ADD_ITEM", paramName + "=" + paramValue, ""));
		if (msg != null && msg.type.equals("PARAM_ADD_ITEM_SUCCESS")) {
			String newVal = msg.getContent();
			Message completeMsg = new Message(compName, "", "AIR.Param.AddItem.Complete", "Module: " + recipientName + "  Parameter: " +
			                                                                             paramName + "  Value: " + newVal, "");
			completeMsg.addReferenceToHistory(msg, compName);
			sendMessage(senderName, completeMsg);
			return true;
		} else {
			String reason = msg == null ? "No Response" : msg.type;
			sendMessage(senderName, new Message(compName, "", "AIR.Param.AddItem.Failed", "Module: " + recipientName + "  Parameter: " +
			                                                                              paramName +
			                                                                              "  Reason: " + reason, ""));
			return false;
		}
	}

	/**
	 * Same notice pattern as parameterSet, with AIR.Param.RemoveItem messages around a
	 * PARAM_REMOVE_ITEM request.
	 */
	public boolean parameterRemoveItem(String recipientName, String paramName, String paramValue, String senderName) {
		sendMessage(senderName, new Message(compName, "", "AIR.Param.RemoveItem", "Module: " + recipientName + "  Parameter: " + paramName +
		                                                                         "  Value: " + paramValue, ""));

		Message msg = sendReceiveMessage(recipientName, new Message(compName, recipientName, "PARAM_REMOVE_ITEM", paramName + "=" + paramValue, ""));
		if (msg != null && msg.type.equals("PARAM_REMOVE_ITEM_SUCCESS")) {
			String newVal = msg.getContent();
			Message completeMsg = new Message(compName, "", "AIR.Param.RemoveItem.Complete", "Module: " + recipientName + "  Parameter: " +
			                                                                                paramName + "  Value: " + newVal, "");
			completeMsg.addReferenceToHistory(msg, compName);
			sendMessage(senderName, completeMsg);
			return true;
		} else {
			String reason = msg == null ? "No Response" : msg.type;
			sendMessage(senderName, new Message(compName, "", "AIR.Param.RemoveItem.Failed", "Module: " + recipientName + "  Parameter: " +
			                                                                                 paramName +
			                                                                                 "  Reason: " + reason, ""));
			return false;
		}
	}

	/**
	 * Sends name=steps, so paramValue is a step count. A Communicator peer's success reply carries
	 * the parameter's new value as text, which goes into the Complete notice.
	 */
	public boolean parameterIncrease(String recipientName, String paramName, int paramValue, String senderName) {
		String paramValStr = paramValue + "";

		sendMessage(senderName, new Message(compName, "", "AIR.Param.Tweak.Up", "Module: " + recipientName + "  Parameter: " +
		                                                                        paramName + "  Value: " + paramValStr, ""));

		Message msg = sendReceiveMessage(recipientName, new Message(compName, recipientName, "PARAM_INCREMENT", paramName + "=" + paramValStr, ""));
		if (msg != null && msg.type.equals("PARAM_INCREMENT_SUCCESS")) {
			String newVal = msg.getContent();
			Message completeMsg = new Message(compName, "", "AIR.Param.Tweak.Up.Complete", "Module: " + recipientName + "  Parameter: " +
			                                                                               paramName + "  Value: " + newVal, "");
			completeMsg.addReferenceToHistory(msg, compName);
			sendMessage(senderName, completeMsg);
			return true;
		} else {
			String reason = msg == null ? "No Response" : msg.type;
			sendMessage(senderName, new Message(compName, "", "AIR.Param.Tweak.Up.Failed", "Module: " + recipientName + "  Parameter: " +
			                                                                               paramName +
			                                                                               "  Reason: " + reason, ""));
			return false;
		}
	}

	/**
	 * Mirror of parameterIncrease, with PARAM_DECREMENT and AIR.Param.Tweak.Down notices.
	 */
	public boolean parameterDecrease(String recipientName, String paramName, int paramValue, String senderName) {
		String paramValStr = paramValue + "";

		sendMessage(senderName, new Message(compName, "", "AIR.Param.Tweak.Down", "Module: " + recipientName + "  Parameter: " +
		                                                                          paramName + "  Value: " + paramValStr, ""));

		Message msg = sendReceiveMessage(recipientName, new Message(compName, recipientName, "PARAM_DECREMENT", paramName + "=" + paramValStr, ""));
		if (msg != null && msg.type.equals("PARAM_DECREMENT_SUCCESS")) {
			String newVal = msg.getContent();
			Message completeMsg = new Message(compName, "", "AIR.Param.Tweak.Down.Complete", "Module: " + recipientName + "  Parameter: " +
			                                                                                 paramName + "  Value: " + newVal, "");
			completeMsg.addReferenceToHistory(msg, compName);
			sendMessage(senderName, completeMsg);
			return true;
		} else {
			String reason = msg == null ? "No Response" : msg.type;
			sendMessage(senderName, new Message(compName, "", "AIR.Param.Tweak.Down.Failed", "Module: " + recipientName + "  Parameter: " +
			                                                                                 paramName +
			                                                                                 "  Reason: " + reason, ""));
			return false;
		}
	}

	/**
	 * Sends only the parameter name; a Communicator peer replies with the value after the reset.
	 */
	public boolean parameterReset(String recipientName, String paramName, String senderName) {
		sendMessage(senderName, new Message(compName, "", "AIR.Param.Reset", "Module: " + recipientName + "  Parameter: " + paramName, ""));

		Message msg = sendReceiveMessage(recipientName, new Message(compName, recipientName, "PARAM_RESET", paramName, ""));
		if (msg != null && msg.type.equals("PARAM_RESET_SUCCESS")) {
			String newVal = msg.getContent();
			Message completeMsg = new Message(compName, "", "AIR.Param.Reset.Complete", "Module: " + recipientName + "  Parameter: " +
			                                                                            paramName + "  Value: " + newVal, "");
			completeMsg.addReferenceToHistory(msg, compName);
			sendMessage(senderName, completeMsg);
			return true;
		} else {
			String reason = msg == null ? "No Response" : msg.type;
			sendMessage(senderName, new Message(compName, "", "AIR.Param.Reset.Failed", "Module: " + recipientName + "  Parameter: " +
			                                                                            paramName + "  Reason: " + reason, ""));
			return false;
		}
	}

	/**
	 * Used in the maintenance debug output, so the CNS is printed as "Server".
	 */
	public String obscureInternals(String compName) {
		if (compName.equalsIgnoreCase("CNS"))
			return "Server";
		return compName;
	}

	/**
	 * For an unknown name, the local accessors return neutral defaults: "" here, 0 for numbers,
	 * false for changes and a new empty TextCollection for items.
	 */
	public String getParameterString(String paramName) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return "";
		return curParam.getAsString();
	}

	public int getParameterInteger(String paramName) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return 0;
		return curParam.getInteger();
	}

	public double getParameterDouble(String paramName) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return 0;
		return curParam.getDouble();
	}

	public boolean setParameterString(String paramName, String paramVal) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return false;
		return curParam.set(paramVal);
	}

	public boolean addParameterItem(String paramName, String paramVal) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return false;
		return curParam.addItem(paramVal);
	}

	public boolean removeParameterItem(String paramName, String paramVal) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return false;
		return curParam.removeItem(paramVal);
	}

	public boolean setParameterInteger(String paramName, int paramVal) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return false;
		return curParam.setInteger(paramVal);
	}

	public boolean setParameterDouble(String paramName, double paramVal) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return false;
		return curParam.setDouble(paramVal);
	}

	public boolean resetParameter(String paramName) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return false;
		return curParam.reset();
	}

	public boolean increaseParameter(String paramName, int steps) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return false;
		return curParam.increment(steps);
	}

	public boolean decreaseParameter(String paramName, int steps) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return false;
		return curParam.decrement(steps);
	}

	public TextCollection getParameterItems(String paramName) {
		Parameter curParam = getParameter(paramName);
		if (curParam == null)
			return new TextCollection();
		// Returns the Parameter's own values collection, so changes made through it reach the
		// parameter.
		return curParam.values;
	}

	/**
	 * Entries written here show up in replies to status requests.
	 */
	public boolean setStatus(String status, String value) {
		return statusDict.put(status, value);
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
