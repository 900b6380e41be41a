/*
 * Holds one lazily created instance per service interface. Each getter returns the cached
 * instance; otherwise it loads the class named through the matching setter with the application's
 * class loader, prefixed by the init prefix, and falls back to a default instance when no name is
 * set or loading fails. The first result is cached, so init and the setters must run before the
 * first matching getter call, and later name changes have no effect.
 */
package app.media;

import android.app.Application;
import android.text.TextUtils;

public class ServiceRegistry
{
	private static Application application;
	private static String classNamePrefix;
	private static UserOperateService userOperateService;
	/**
	 * Each default is built when the class loads, whether or not it is ever used.
	 */
	private static NoopUserOperateListener defaultUserOperateService = new NoopUserOperateListener();
	private static String userOperateClassName;
	private static LivelyService livelyService;
	private static NoopLiveBridge defaultLivelyService = new NoopLiveBridge();
	private static String livelyClassName;
	private static MessageService messageService;
	private static DefaultNavigateHandler defaultMessageService = new DefaultNavigateHandler();
	private static String messageClassName;
	private static GcmService gcmService;
	private static NoopGcmBridge defaultGcmService = new NoopGcmBridge();
	private static String gcmClassName;
	private static NavigateService navigateService;
	private static DiscoverNavigateBridge defaultNavigateService = new DiscoverNavigateBridge();
	private static String navigateClassName;

	private static MusicService musicService;
	private static NoopAppBridge defaultMusicService = new NoopAppBridge();
	private static String musicClassName;


	public static synchronized MusicService getMusicService(){

		// Same lookup as the other getters; here the cast to MusicService happens at the
		// assignment.
		if(musicService != null)return musicService;

		if(!TextUtils.isEmpty(musicClassName)){
			musicService = createInstance(application, musicClassName);
		}

		if(musicService == null){
			musicService = defaultMusicService;
		}

		return musicService;
	}

	public static void setMusicClassName(String musicClassName){
		ServiceRegistry.musicClassName = musicClassName;
	}

	/**
	 * Must run before any getter that loads by name: application supplies the class loader, and
	 * classNamePrefix goes in front of each name.
	 */
	public static void init(Application application,String classNamePrefix)
	{
		ServiceRegistry.application = application;
		ServiceRegistry.classNamePrefix = classNamePrefix;
	}

	public static synchronized UserOperateService getUserOperateService()
	{
		if (userOperateService != null)
		{
			return userOperateService;
		}
		// An unset name skips loading and goes straight to the default.
		if (!TextUtils.isEmpty(userOperateClassName))
		{
			userOperateService = (UserOperateService) createInstance(application, userOperateClassName);
		}
		if (userOperateService == null)
		{
			userOperateService = defaultUserOperateService;
		}
		return userOperateService;
	}

	public static synchronized LivelyService getLivelyService()
	{
		if (livelyService != null)
		{
			return livelyService;
		}
		if (!TextUtils.isEmpty(livelyClassName))
		{
			livelyService = (LivelyService) createInstance(application, livelyClassName);
		}
		if (livelyService == null)
		{
			livelyService = defaultLivelyService;
		}
		return livelyService;
	}

	public static void setLivelyClassName(String name)
	{
		livelyClassName = name;
	}

	public static synchronized MessageService getMessageService()
	{
		if (messageService == null)
		{
			if (!TextUtils.isEmpty(messageClassName))
			{
				messageService = (MessageService) createInstance(application, messageClassName);
			}
			if (messageService == null)
			{
				messageService = defaultMessageService;
			}
		}
		// Unlike the other getters, this one checks isInitialized on every call and runs init with
		// the application until it reports true.
		if (!messageService.isInitialized())
		{
			messageService.init(application);
		}
		return messageService;
	}

	public static void setMessageClassName(String name)
	{
		messageClassName = name;
	}

	public static synchronized GcmService getGcmService()
	{
		if (gcmService != null)
		{
			return gcmService;
		}
		if (!TextUtils.isEmpty(gcmClassName))
		{
			gcmService = (GcmService) createInstance(application, gcmClassName);
		}
		if (gcmService == null)
		{
			gcmService = defaultGcmService;
		}
		return gcmService;
	}

	public static void setGcmClassName(String name)
	{
		gcmClassName = name;
	}

	public static synchronized NavigateService getNavigateService()
	{
		if (navigateService != null)
		{
			return navigateService;
		}
		if (!TextUtils.isEmpty(navigateClassName))
		{
			navigateService = (NavigateService) createInstance(application, navigateClassName);
		}
		if (navigateService == null)
		{
			navigateService = defaultNavigateService;
		}
		return navigateService;
	}

	public static void setNavigateClassName(String name)
	{
		navigateClassName = name;
	}

	/**
	 * Loads classNamePrefix + className, e.g. prefix "a.b." with name "Impl" gives "a.b.Impl", and
	 * creates it with its no-argument constructor.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends ServiceBase> T createInstance(Application application, String className)
	{
		try
		{
			return (T) application.getClassLoader().loadClass(classNamePrefix + className).newInstance();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		// Each of the three caught failures prints a stack trace and returns null, which the
		// callers replace with their default; a loaded class of the wrong type instead fails with
		// ClassCastException at the caller's cast.
		return null;
	}
}
