// Stand-in for the HttpUtils2 helper's HttpJob: a real GET off the main thread, ending in jobdone(job) of the target module.
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class httpjob {
	public String _jobname = "";
	public boolean _success = false;
	public String _errormessage = "";
	private BA ba;
	private String body;

	public String _initialize(BA _ba, String _name, Object _target) throws Exception {
		_jobname = _name;
		ba = (BA) ((Class<?>) _target).getField("processBA").get(null);
		return "";
	}

	/** _parameters holds names and values in turn. */
	public String _download2(String _link, String[] _parameters) throws Exception {
		StringBuilder url = new StringBuilder(_link);
		for (int i = 0; i < _parameters.length; i += 2)
			url.append(i == 0 ? "?" : "&").append(URLEncoder.encode(_parameters[i], "UTF-8")).append("=").append(URLEncoder.encode(_parameters[i + 1], "UTF-8"));
		new Thread(() -> {
			try (InputStream in = new URL(url.toString()).openStream()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				_success = true;
			} catch (IOException e) {
				_errormessage = e.toString();
				_success = false;
			}
			ba.raiseEventFromDifferentThread(this, null, 0, "jobdone", true, new Object[] {this});
		}).start();
		return "";
	}

	public String _getstring() {
		return body;
	}
}
