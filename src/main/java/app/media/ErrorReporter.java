/*
 * Turns a throwable into an SDK_ERROR event bundle and dispatches it to a receiver, then sends an
 * SDK_SHUT_DOWN event when the throwable is an Error. The message names one caller frame. The
 * stack list is cut at the first frame in this class's top-level package, taken from the first two
 * parts of its name. Any failure while reporting is caught and logged, so the method does not
 * throw to its caller.
 */
package app.media;

import android.os.Bundle;

import java.util.ArrayList;

import com.elderix.sdk.event.EventSink;
import com.elderix.sdk.util.Logger2;

public class ErrorReporter 
{	
	public static void reportException(EventSink receiver, Throwable t)
	{
		try
		{
			if (DebugConfig.enabled)
				Logger2.log(t);
			
			boolean fatal = (t instanceof Error);
			
			//get the first two package parts of this class
			String loggerClassName = "com.elderix";
			String canonicalName = ErrorReporter.class.getCanonicalName();
			if (canonicalName != null)
			{
				// Example: the canonical name app.media.ErrorReporter splits into app, media and
				// ErrorReporter, which gives the prefix "app.media".
				String[] packages = canonicalName.split("\\.");
				if (packages != null && packages.length > 1)
					loggerClassName = packages[0] + "." + packages[1];
			}
			
			//get current stack trace
			StackTraceElement[] callerTraces = Thread.currentThread().getStackTrace();
			// With fewer than three frames, the last frame is used in place of index 3.
			StackTraceElement callerElement = callerTraces[callerTraces.length < 3 ? callerTraces.length - 1 : 3];

			
			//build error message
			StringBuilder msg = new StringBuilder();
			msg.append(callerElement.getClassName() + ":" + callerElement.getMethodName() + ":" + callerElement.getLineNumber()).append(";");
						
			//collect stack trace up to the first frame in the own package
			StackTraceElement[] traces = t.getStackTrace();
			ArrayList<String> reportStack = new ArrayList<String>();
			for(int i = 0; i < traces.length; i++)
			{
				String stack = traces[i].toString();
				reportStack.add(stack);
				// The matching frame is added before the loop stops; if no frame matches, the
				// whole trace is kept.
				if (stack.startsWith(loggerClassName))
					break;
			}
	
			
			if (receiver != null)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("type", EventSink.EventType.SDK_ERROR.ordinal());
				bundle.putString("error_reason", t.toString());
				bundle.putString("error_message", msg.toString());
				bundle.putStringArrayList("error_stack", reportStack);
				receiver.dispatch(bundle);
				
				// Only Error subclasses trigger shutdown; ordinary exceptions are reported as
				// errors alone.
				if (fatal)
				{
					Bundle shutdownBundle = new Bundle();
					shutdownBundle.putInt("type", EventSink.EventType.SDK_SHUT_DOWN.ordinal());
					receiver.dispatch(shutdownBundle);
				}
			}
		}
		catch(Throwable ex)
		{
			Logger2.log(ex);
		}		
	}
}
