package app.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStackBuilder implements Iterable<Intent>
{
	static class BaseImpl implements TaskStackBuilder.Impl
	{
	}

	static class Api11Impl implements TaskStackBuilder.Impl
	{
	}

	static interface Impl
	{
	}

	public static abstract interface SupportParentProvider
	{
		public abstract Intent getSupportParentActivityIntent();
	}

	private static TaskStackBuilder.Impl impl;

	static
	{
		if (Build.VERSION.SDK_INT >= 11)
			impl = new TaskStackBuilder.Api11Impl();
		else
			impl = new TaskStackBuilder.BaseImpl();
	}

	public static TaskStackBuilder create(Context paramContext)
	{
		return new TaskStackBuilder(paramContext);
	}

	private final ArrayList<Intent> intents = new ArrayList();

	private final Context context;

	private TaskStackBuilder(Context paramContext)
	{
		this.context = paramContext;
	}

	public TaskStackBuilder addNextIntent(Intent paramIntent)
	{
		this.intents.add(paramIntent);
		return this;
	}

	/**
	 * A SupportParentProvider's intent takes priority, and NavigationUtils is the fallback.
	 * Ancestors are inserted before the parent, and the parent is then appended.
	 */
	public TaskStackBuilder addParentStack(Activity paramActivity)
	{
		Intent localIntent1 = null;
		if ((paramActivity instanceof TaskStackBuilder.SupportParentProvider))
			localIntent1 = ((TaskStackBuilder.SupportParentProvider)paramActivity).getSupportParentActivityIntent();
		if (localIntent1 == null)
			localIntent1 = NavUtils.getParentActivityIntent(paramActivity);
		if (localIntent1 != null)
		{
			ComponentName localComponentName = localIntent1.getComponent();
			if (localComponentName == null)
				localComponentName = localIntent1.resolveActivity(this.context.getPackageManager());
			addParentStack(localComponentName);
			addNextIntent(localIntent1);
		}
		return this;
	}

	public TaskStackBuilder addParentStack(ComponentName paramComponentName)
	{
		int i = this.intents.size();
		try
		{
			Intent localIntent1 = NavUtils.getParentActivityIntent(this.context, paramComponentName);
			while (true)
				if (localIntent1 != null)
				{
					// Every ancestor goes in at the same index, so the root ends up first. If C's
					// parent is B and B's parent is A, then [A, B] lands at i.
					this.intents.add(i, localIntent1);
					localIntent1 = NavUtils.getParentActivityIntent(this.context, localIntent1.getComponent());
				}
				else
					return this;
		}
		catch (PackageManager.NameNotFoundException localNameNotFoundException)
		{
			Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
			// A component unknown to the package manager becomes an unchecked
			// IllegalArgumentException.
			throw new IllegalArgumentException(localNameNotFoundException);
		}
	}

	@Override
	@Deprecated
	public Iterator<Intent> iterator()
	{
		// This is a live iterator over the internal list, so removing through it changes the
		// stack.
		return this.intents.iterator();
	}

	public void startActivities()
	{
		startActivities(null);
	}

	public void startActivities(Bundle paramBundle)
	{
		if (this.intents.isEmpty())
			throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
		Intent[] arrayOfIntent = this.intents.toArray(new Intent[this.intents.size()]);
		// Only the first intent gets these flags. It is copied so the caller's intent keeps its
		// own flags.
		arrayOfIntent[0] = new Intent(arrayOfIntent[0]).addFlags(268484608);
		if (!ContextHelper.startActivities(this.context, arrayOfIntent, paramBundle))
		{
			// If the batch start fails, only the top (last) intent is started, on a copy.
			Intent localIntent = new Intent(arrayOfIntent[(-1 + arrayOfIntent.length)]);
			localIntent.addFlags(268435456);
			this.context.startActivity(localIntent);
		}
	}
}
