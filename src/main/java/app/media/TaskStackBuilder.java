/*
 * Builds a back stack of intents for an activity and launches it as a fresh task. addParentStack
 * walks the declared parent chain of an activity or component and inserts each ancestor ahead of
 * the intents that call adds, while addNextIntent appends. startActivities launches the whole list
 * with a copy of the root flagged to clear and start a new task, and falls back to launching only
 * the top intent.
 */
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

	/**
	 * An activity implementing this supplies its parent intent; the manifest metadata is consulted
	 * only when it returns null.
	 */
	public static interface SupportParentProvider
	{
		public Intent getSupportParentActivityIntent();
	}

	private static TaskStackBuilder.Impl impl;

	static
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			impl = new TaskStackBuilder.Api11Impl();
		else
			impl = new TaskStackBuilder.BaseImpl();
	}

	public static TaskStackBuilder create(Context context)
	{
		return new TaskStackBuilder(context);
	}

	private final ArrayList<Intent> intents = new ArrayList();

	private final Context context;

	private TaskStackBuilder(Context context)
	{
		this.context = context;
	}

	public TaskStackBuilder addNextIntent(Intent intent)
	{
		this.intents.add(intent);
		return this;
	}

	public TaskStackBuilder addParentStack(Activity activity)
	{
		Intent parentIntent = null;
		if ((activity instanceof TaskStackBuilder.SupportParentProvider))
			parentIntent = ((TaskStackBuilder.SupportParentProvider)activity).getSupportParentActivityIntent();
		if (parentIntent == null)
			parentIntent = NavUtils.getParentActivityIntent(activity);
		if (parentIntent != null)
		{
			ComponentName parentComponent = parentIntent.getComponent();
			// A parent intent with no explicit component is resolved through the package manager
			// before its own ancestors are walked.
			if (parentComponent == null)
				parentComponent = parentIntent.resolveActivity(this.context.getPackageManager());
			// Ancestors are inserted first and the parent appended after them, so the list reads
			// from root down to the parent.
			addParentStack(parentComponent);
			addNextIntent(parentIntent);
		}
		return this;
	}

	public TaskStackBuilder addParentStack(ComponentName component)
	{
		// Every ancestor is inserted at this same starting index, so each one found later lands
		// before the earlier ones: for C with parent B and grandparent A, B goes in first, then A
		// before it, giving A, B.
		int i = this.intents.size();
		try
		{
			Intent parentIntent = NavUtils.getParentActivityIntent(this.context, component);
			while (true)
				if (parentIntent != null)
				{
					this.intents.add(i, parentIntent);
					parentIntent = NavUtils.getParentActivityIntent(this.context, parentIntent.getComponent());
				}
				else
					return this;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
			// An unknown component aborts the walk with IllegalArgumentException; ancestors
			// already inserted stay in the list.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	@Deprecated
	public Iterator<Intent> iterator()
	{
		// The iterator comes from the backing list, so removing through it changes the stack that
		// will be launched.
		return this.intents.iterator();
	}

	public void startActivities()
	{
		startActivities(null);
	}

	public void startActivities(Bundle options)
	{
		// An empty stack cannot be launched, so callers must add at least one intent first.
		if (this.intents.isEmpty())
			throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
		Intent[] stack = this.intents.toArray(new Intent[this.intents.size()]);
		// Only a copy of the root is flagged, leaving the stored intent unchanged; the flags start
		// a new task, clear any existing one and place it over the home screen.
		stack[0] = new Intent(stack[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// When ContextHelper.startActivities reports false, only the last intent is started, on
		// its own in a new task.
		if (!ContextHelper.startActivities(this.context, stack, options))
		{
			Intent topIntent = new Intent(stack[(-1 + stack.length)]);
			topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(topIntent);
		}
	}
}
