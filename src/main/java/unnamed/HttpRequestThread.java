/*
 * Sends the body bytes as an HTTP POST on a background thread and passes the whole response to the
 * owner canvas's dispatchPacket. There are two routes: it either opens the url directly, or it
 * sends to gatewayUrl and names the real host in a header. run starts a TimeoutThread watchdog and
 * then calls perform. perform writes the body, requires a 200 reply and reads the reply to the
 * end, and it stops the watchdog as soon as the reply stream opens. Plain IOExceptions are retried
 * until three attempts have been made, while security and interrupted-I/O failures show an error
 * at once. perform reads body and userAgent, so set them before start.
 */
package unnamed;

import com.pellatra.FarmMidlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpRequestThread implements Runnable
{
	public FarmCanvas owner;
	public String url;
	public byte[] body;
	public String userAgent;
	/**
	 * Counts the attempts made for the current request: start resets it to 0 and each call to
	 * perform adds one.
	 */
	public int retryCount;
	/**
	 * Each of these two flags becomes true the first time an attempt uses its route, and this
	 * class never clears them; the final failure branch checks both.
	 */
	private boolean proxyAttempt;
	private boolean directAttempt;
	public TimeoutThread timeoutThread;
	/**
	 * Shared by every request. True posts straight to url; false sends through the gateway at
	 * gatewayUrl and names the real host in a header.
	 */
	public static boolean useDirectConnection = true;
	/**
	 * The gateway of the non-direct route; the canvas replaces it with the Gateway-URL setting.
	 */
	public static String gatewayUrl = "http://10.0.0.172:80/";
	public HttpConnection connection;
	public InputStream inputStream;
	public OutputStream outputStream;
	public ByteArrayOutputStream responseBuffer;
	private byte[] responseBytes;
	/**
	 * This class never writes this field; it is passed to dispatchPacket as the start offset.
	 */
	public int responseOffset;
	public int responseLength;
	/**
	 * Holds each value returned by read(), which is -1 once the end of the stream is reached.
	 */
	public int lastByteRead;
	
	public HttpRequestThread(FarmCanvas owner, String url)
	{
		this.timeoutThread = null;
		this.retryCount = 0;
		this.connection = null;
		this.inputStream = null;
		this.outputStream = null;
		this.responseBuffer = null;
		this.owner = owner;
		this.url = url;
	}
	
	/**
	 * Each start opens a fresh budget of three attempts and runs run on a new thread, so the
	 * caller is never blocked.
	 */
	public final void start()
	{
		this.retryCount = 0;
		new Thread(this).start();
	}
	
	/**
	 * The watchdog is marked running before it starts, so it covers connecting and sending;
	 * perform clears it once the reply arrives or the request fails.
	 */
	public final void run()
	{
		(this.timeoutThread = new TimeoutThread(this, 30000, this.owner)).running = true;
		this.timeoutThread.start();
		this.perform();
	}
	
	private void perform()
	{
		// The count goes up before the attempt, so the first try is 1; IOExceptions at counts 1
		// and 2 retry, and a third failure gives up.
		++this.retryCount;
		try
		{
			if (useDirectConnection)
			{
				this.directAttempt = true;
				this.connection = (HttpConnection)Connector.open(this.url, Connector.READ_WRITE);
				this.connection.setRequestProperty("user-agent", this.userAgent);
				this.connection.setRequestMethod("POST");
			}
			else
			{
				// Route through the gateway, passing the real host in X-Online-Host
				this.proxyAttempt = true;
				final int schemeEnd;
				final int hostStart = ((schemeEnd = this.url.indexOf("://")) == -1) ? 0 : (schemeEnd + 3);
				final int pathStart = this.url.indexOf("/", hostStart);
				final int portStart = this.url.indexOf(":", hostStart);
				// With no slash the host part runs to the end of the url.
				final int hostPartEnd = (pathStart == -1) ? this.url.length() : pathStart;
				// A colon after the first slash, for instance in a query, is ignored so it cannot
				// cut the host short.
				final int hostEnd = ((portStart == -1 || portStart > hostPartEnd) ? hostPartEnd : portStart);
				final String host = this.url.substring(hostStart, hostEnd);
				// The default gatewayUrl ends in a slash, so the path is appended without its
				// leading one.
				final String path = (pathStart == -1) ? "" : this.url.substring(pathStart + 1);
				(this.connection = (HttpConnection)Connector.open(new StringBuffer().append(gatewayUrl).append(path).toString(), Connector.READ_WRITE, true)).setRequestProperty("user-agent", this.userAgent);
				this.connection.setRequestProperty("X-Online-Host", host);
				this.connection.setRequestProperty("Accept", "*/*");
				this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				this.connection.setRequestMethod("POST");
			}
			this.outputStream = this.connection.openOutputStream();
			this.outputStream.write(this.body);
			final int responseCode;
			// A reply other than 200 is thrown as an IOException, so it takes the retry path.
			if ((responseCode = this.connection.getResponseCode()) != 200)
			{
				this.outputStream.close();
				throw new IOException(new StringBuffer().append("HTTP response code: ").append(responseCode).toString());
			}
			this.outputStream.close();
			this.inputStream = this.connection.openInputStream();
			// From this point the watchdog no longer runs, so reading the body is not timed.
			if (this.timeoutThread != null)
			{
				this.timeoutThread.cancelled = true;
				this.timeoutThread.running = false;
				this.timeoutThread = null;
			}
			this.responseBuffer = new ByteArrayOutputStream();
			while ((this.lastByteRead = this.inputStream.read()) != -1)
			{
				this.responseBuffer.write(this.lastByteRead);
			}
			this.responseBytes = this.responseBuffer.toByteArray();
			this.responseLength = this.responseBytes.length;
			// The callback runs on this request thread, not on the UI thread.
			this.owner.dispatchPacket(this.responseBytes, this.responseLength, this.responseOffset);
			return;
		}
		catch (SecurityException e)
		{
			// In both branches the watchdog is then stopped and an error is shown; when
			// screenState is 1 the midlet is also told to quit after a three-second pause.
			if (this.owner.screenState == 1)
			{
				this.owner.showErrorAndBack("Kh\u00f4ng k\u1ebft n\u1ed1i v\u00e0o m\u1ea1ng, ch\u01b0\u01a1ng tr\u00ecnh s\u1ebd thoa\u0301t");
				try
				{
					Thread.sleep(3000L);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				FarmMidlet.quit();
			}
			if (this.timeoutThread != null)
			{
				this.timeoutThread.cancelled = true;
				this.timeoutThread.running = false;
				this.timeoutThread = null;
			}
			this.owner.showErrorAndBack("Hi\u1ec7n nay t\u00ecnh tr\u1ea1ng m\u1ea1ng cu\u0309a ba\u0323n kh\u00f4ng \u1ed5n \u0111\u1ecbnh, h\u00e3y th\u1eed l\u1ea1i sau.");
			return;
		}
		catch (InterruptedIOException e)
		{
			// InterruptedIOException is a subclass of IOException, so this catch must stay above
			// that one; otherwise timed-out attempts would be retried.
			if (this.owner.screenState == 1)
			{
				this.owner.showErrorAndBack("Kh\u00f4ng k\u1ebft n\u1ed1i v\u00e0o m\u1ea1ng, ch\u01b0\u01a1ng tr\u00ecnh s\u1ebd thoa\u0301t");
				try
				{
					Thread.sleep(3000L);
				}
				catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				FarmMidlet.quit();
			}
			if (this.timeoutThread != null)
			{
				this.timeoutThread.cancelled = true;
				this.timeoutThread.running = false;
				this.timeoutThread = null;
			}
			this.owner.showErrorAndBack("Hi\u1ec7n nay t\u00ecnh tr\u1ea1ng m\u1ea1ng cu\u0309a ba\u0323n kh\u00f4ng \u1ed5n \u0111\u1ecbnh, h\u00e3y th\u1eed l\u1ea1i sau.");
			return;
		}
		catch (IOException e)
		{
			// Retry until three attempts have been made
			if (this.retryCount < 3)
			{
				// Resources are released before the recursive retry, and the retry reads
				// useDirectConnection again, so a change made between attempts takes effect.
				this.closeStreams();
				this.perform();
				return;
			}
			// Reset so that a later perform on this object starts counting again.
			this.retryCount = 0;
			if (this.timeoutThread != null)
			{
				this.timeoutThread.cancelled = true;
				this.timeoutThread.running = false;
				this.timeoutThread = null;
			}
			if (this.owner.screenState == 1)
			{
				// The midlet quits only after both routes have failed at some point in this
				// object's life; otherwise the message shown asks the user to try again or pick an
				// access point.
				if (this.proxyAttempt && this.directAttempt)
				{
					this.owner.showErrorAndBack("Hi\u1ec7n nay t\u00ecnh tr\u1ea1ng m\u1ea1ng cu\u0309a ba\u0323n kh\u00f4ng \u1ed5n \u0111\u1ecbnh, h\u00e3y th\u1eed l\u1ea1i sau.");
					try
					{
						Thread.sleep(3000L);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					FarmMidlet.quit();
					return;
				}
				if (this.proxyAttempt && this.directAttempt)
				{
					return;
				}
				this.owner.showErrorAndBack("Hi\u00ea\u0323n nay ti\u0300nh tra\u0323ng ma\u0323ng cu\u0309a ba\u0323n k \u00f4\u0309n \u0111i\u0323nh, h\u00e3y th\u1eed l\u1ea1i sau ho\u1eb7c ch\u1ecdn m\u1ed9t \u0111i\u1ec3m truy c\u1eadp.");
			}
			return;
		}
		catch (Exception e)
		{
			return;
		}
		finally
		{
			// Runs after every path, success and early returns included.
			this.closeStreams();
		}
	}
	
	/**
	 * Clears each reference as it closes it so that a retry opens fresh resources. One whose close
	 * throws is dropped all the same, and the pass starts again to close the rest.
	 */
	private void closeStreams()
	{
		try
		{
			if (this.inputStream != null)
			{
				final InputStream stream = this.inputStream;
				this.inputStream = null;
				stream.close();
			}
			if (this.outputStream != null)
			{
				final OutputStream stream = this.outputStream;
				this.outputStream = null;
				stream.close();
			}
			if (this.responseBuffer != null)
			{
				this.responseBuffer.close();
				this.responseBuffer = null;
			}
			if (this.connection == null)
			{
				return;
			}
			final Connection connection = this.connection;
			this.connection = null;
			connection.close();
		}
		catch (Exception e)
		{
			this.closeStreams();
		}
	}
	
	public final void setBody(final String s)
	{
		try
		{
			// On an encoding failure, body keeps its previous value, or null.
			this.body = s.getBytes("utf-8");
		}
		catch (Exception e)
		{
			return;
		}
	}
}
