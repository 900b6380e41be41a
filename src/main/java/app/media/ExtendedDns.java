/*
 * Resolves host names for OkHttp by trying the system resolver first and, when it throws or
 * returns nothing, asking dnsjava's Address.getByName through an ExtendedResolver built from the
 * server list, installed once as dnsjava's default resolver. A listener, if set, hears of each
 * failed system or extra lookup. After a system exception, a failed extra lookup is rethrown as
 * UnknownHostException, while after an empty system result a failed extra lookup yields null
 * instead of throwing.
 */
package app.media;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Dns;

import org.xbill.DNS.Address;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;

public class ExtendedDns implements Dns {

	public interface DnsListener {
		public void onSystemLookupError(Exception e, String hostname);

		public void onExtraLookupError(Exception e, String hostname);
	}

	private DnsListener listener;
	private String[] servers = { "8.8.8.8", "8.8.4.4", "205.251.198.30",
			"1.2.4.8", "210.2.4.8" };
	/**
	 * Set before the resolver is built, so a failed ExtendedResolver construction is not retried
	 * on later lookups.
	 */
	private boolean initialized;

	public ExtendedDns() {
		Log.d("AcmeDns", "New AcmeExtendedDns");
	}

	@Override
	public List<InetAddress> lookup(String hostname)
			throws UnknownHostException {
		List<InetAddress> addressList = new ArrayList<InetAddress>();
		Exception exception = null;
		// True only when the system lookup returned null or no addresses; the result is then
		// replaced by lookupEmpty after the try.
		boolean hasExtraLookupBeenHappen = false;
		try {
			addressList = Dns.SYSTEM.lookup(hostname);

			if (addressList != null && addressList.size() > 0) {
			} else {
				hasExtraLookupBeenHappen = true;
				exception = new UnknownHostException(
						"addressList from system DNS is empty!!");
				if (listener != null) {
					listener.onSystemLookupError(exception, hostname);
				}
			}

		} catch (UnknownHostException e) {
			hasExtraLookupBeenHappen = false;
			exception = e;
			if (listener != null) {
				listener.onSystemLookupError(exception, hostname);
			}
			// Only a system exception reaches lookupFallback, whose failures propagate to the
			// caller as UnknownHostException.
			addressList = lookupFallback(hostname);

		}
		if (hasExtraLookupBeenHappen) {
			// The empty-result path reports errors to the listener through lookupEmpty and gets
			// null back rather than an exception.
			addressList = lookupEmpty(hostname);
		}
		return addressList;
	}

	private void initResolvers() throws UnknownHostException {
		if (initialized)
			return;

		initialized = true;
		try {
			// setDefaultResolver is static, so the listed servers serve every dnsjava Lookup in
			// the process, not just this instance.
			Lookup.setDefaultResolver(new ExtendedResolver(this.servers));
			return;
		} catch (UnknownHostException e) {
			Log.w("AcmeDns", "Couldn't initialize custom resolvers");
			throw e;
		}
	}

	private List<InetAddress> lookupFallback(String hostname)
			throws UnknownHostException {
		List<InetAddress> result = new ArrayList<InetAddress>();
		try {
			initResolvers();
			Log.d("AcmeDns:", "lookup in extra Dns with SysException: hostname = "
					+ hostname);
			// Address.getByName returns one address, which is wrapped as a one-element list.
			InetAddress addressList = Address.getByName(hostname);
			result = Collections.singletonList(addressList);
			if (result == null || result.size() <= 0) {
				if (listener != null) {
					Exception exception = new UnknownHostException(
							"addressList from extra DNS is empty!!");

					listener.onExtraLookupError(exception, hostname);
				}
			}
		} catch (Throwable throwable) {
			Exception exception;
			// Other throwables, including runtime errors, are wrapped with their message so the
			// listener and caller see a single exception type.
			if (((throwable instanceof UnknownHostException))) {
				exception = (Exception) throwable;
			} else {
				exception = new UnknownHostException(
						"Sth wrong with looking up in extra DNS!!"
								+ throwable.getMessage());
			}
			if (listener != null) {
				listener.onExtraLookupError(exception, hostname);
			}
			throw ((UnknownHostException) exception);

		}
		if (result == null || result.size() <= 0) {
			throw new UnknownHostException("addressList from extra DNS is empty!!");
		}

		return result;

	}

	private List<InetAddress> lookupEmpty(String hostname) {

		List<InetAddress> result = null;

		try {
			initResolvers();
			Log.d("AcmeDns:", "lookup in extra Dns with Empty Result: hostname = "
					+ hostname);
			InetAddress addressList = Address.getByName(hostname);
			result = Collections.singletonList(addressList);
			if (result == null || result.size() <= 0) {
				if (listener != null) {
					Exception exception = new UnknownHostException(
							"addressList from extra DNS is empty!!");
					listener.onExtraLookupError(exception, hostname);

				}
			}
		} catch (Throwable throwable) {
			Exception exception;
			if (((throwable instanceof UnknownHostException))) {
				exception = (Exception) throwable;
			} else {
				exception = new UnknownHostException(
						"Sth wrong with looking up in extra DNS!!"
								+ throwable.getMessage());
			}
			if (listener != null) {
				listener.onExtraLookupError(exception, hostname);
			}
		}
		// Null when the extra lookup threw, and lookup() returns that value unchanged to OkHttp.
		return result;
	}

	public void setListener(DnsListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect only before the first extra lookup, since initResolvers builds the resolver
	 * once.
	 */
	public void setServers(String[] servers) {
		if (servers == null || servers.length <= 0) {
			throw new IllegalArgumentException(
					"mServers must not be empty!!!!");
		}
		this.servers = servers;
	}
}
