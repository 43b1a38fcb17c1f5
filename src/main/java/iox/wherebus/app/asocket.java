/*
 * Keeps one TCP line to the bus server, reading it on a background thread that each connect
 * starts. It hands each line back through the BA as an event on the app's thread. _initialize
 * stores host, port and event prefix and connects at once, and _reconnect closes the line and then
 * connects again. _socket names the current socket, and each reading thread checks it before
 * raising a disconnect.
 */
package iox.wherebus.app;

import anywheresoftware.b4a.BA;

/**
 * The bus server's live feed: one JSON object a line, {"event":...,"data":{...}}. Raises <eventname>_connected(success)
 * when a connection attempt ends, <eventname>_newdata(event, data) for each line and <eventname>_disconnect when the
 * server closes the line.
 */
public class asocket {
private BA ba;
public String _host = "";
public int _port = 0;
public String _eventname = "";
/**
 * Volatile because the caller's thread writes it and the reading thread compares it once its loop
 * ends.
 */
public volatile java.net.Socket _socket = null;
public String  _initialize(BA _ba,String _host,int _port,String _eventname) throws Exception{
ba = _ba;
this._host = _host;
this._port = _port;
this._eventname = _eventname;
_connect();
return "";
}
public String  _reconnect() throws Exception{
_close();
_connect();
return "";
}
// A line closed here raises no disconnect.
public String  _close() throws Exception{
// Clearing the field before closing means the reader's failing readLine finds a different _socket,
// so the reader stays silent.
java.net.Socket _s = _socket;
_socket = null;
if (_s != null) { 
_s.close();};
return "";
}
private void _connect() {
final java.net.Socket _s = new java.net.Socket();
// The socket is stored before the thread starts, so _close can reach it even while the connect is
// still pending.
_socket = _s;
new Thread(new Runnable() {
	public void run() {
		_read(_s);
	}
}).start();
}
private void _read(java.net.Socket _s) {
try {
_s.connect(new java.net.InetSocketAddress(_host, _port));
} catch (java.io.IOException e) {
ba.raiseEventFromDifferentThread(this, null, 0, _eventname + "_connected", false, new Object[] {false});
return;
}
ba.raiseEventFromDifferentThread(this, null, 0, _eventname + "_connected", false, new Object[] {true});
try {
java.io.BufferedReader _reader = new java.io.BufferedReader(new java.io.InputStreamReader(_s.getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
String _line;
while ((_line = _reader.readLine()) != null) {
anywheresoftware.b4a.objects.collections.JSONParser _parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(_line);
// A line that doesn't parse throws, which ends the loop; the failure is logged and the disconnect
// check follows.
anywheresoftware.b4a.objects.collections.Map _packet = _parser.NextObject();
ba.raiseEventFromDifferentThread(this, null, 0, _eventname + "_newdata", false, new Object[] {BA.ObjectToString(_packet.Get((Object)("event"))), _packet.Get((Object)("data"))});
}
} catch (Exception e) {
BA.LogInfo("ASocket: " + e);
}
if (_socket == _s) { 
ba.raiseEventFromDifferentThread(this, null, 0, _eventname + "_disconnect", false, null);};
}
}
