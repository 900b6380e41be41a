/*
 * Static helpers that locate an asset's file under the resolver's base directory and compare the
 * file's length with the asset's expected size. expectedSize and resolveFile both switch on the
 * asset type and cast to the matching asset class. fileStatus combines their results into a status
 * code, and allDownloaded requires that code to be 4 for every required asset in a map.
 */
package app.media;

import android.content.Context;

import java.io.File;
import java.util.List;

import com.elderix.sdk.model.asset.Asset;
import com.elderix.sdk.model.asset.AssetMap;

public class AssetFiles {
	/**
	 * Any type outside the four listed cases yields 0.
	 */
	public static long expectedSize(Asset a)
	{
		long expectedSize = 0L;
		switch(a.getType())
		{
		case IMAGE:
			expectedSize = ((ImageAsset)a).getExpectedSize();
			break;
			
		case VIDEO:
			expectedSize = ((VideoAsset)a).getExpectedSize();
			break;

		case REMOTE_FILE:
			expectedSize = ((RemoteFileAsset)a).getExpectedSize();
			break;
		
		case TEXT_FILE:
			expectedSize = ((AdParamAsset)a).getExpectedSize();
			break;

		default:
			break;
		}
		return expectedSize;
	}
	
	public static long fileSize(Context context, Asset a)
	{
		File f = resolveFile(context, a);
		return (f != null && f.exists()) ? f.length() : 0;
	}
	
	// 1: no file, 2: size differs from the expected one, 4: complete
	public static int fileStatus(Context context, Asset a)
	{
		File f = resolveFile(context, a);
		// Example: an existing 1000-byte file gives 4 when the expected size is 1000 and 2 when it
		// is 900. An expected size of -1 accepts any length. A missing file, or a type with no
		// path, gives 1.
		return (f != null && f.exists()) ? (f.length() == expectedSize(a) || expectedSize(a) == -1) ? 4 : 2 : 1;
	}
	

	public static boolean allDownloaded(Context context, AssetMap assetMap)
	{
		for(Asset a : assetMap.values())
		{
			if (a.isRequired())
			{
				// Non-required assets are skipped, and an empty map returns true.
				if (AssetFiles.fileStatus(context, a) != 4)
					return false;
			}
		}
		return true;
	}
	
	private static File resolveFile(Context context, Asset a)
	{
		File file = null;
		String path = null;
		switch(a.getType())
		{
		case IMAGE:
			path = ((ImageAsset)a).getPath();
			break;
			
		case VIDEO:
			path = ((VideoAsset)a).getPath();
			break;

		case REMOTE_FILE:
			path = ((RemoteFileAsset)a).getPath();
			break;
		
		case TEXT_FILE:
			path = ((AdParamAsset)a).getPath();
			break;
			
		default:
			break;
		}
		
		if (path != null)
		{
			// The relative path is appended to the base directory as is, with no separator
			// inserted between them.
			String fullpath = AssetPathResolver.get(context).getBaseDir() + path;
			file =  new File(fullpath);
		}
		return file;
	}
	
	/**
	 * In compatible mode any IMAGE kind fails the check; otherwise any VIDEO kind fails it. An
	 * empty list passes.
	 */
	public static boolean hasRequiredTypes(boolean compatibleMode, List<Asset.Kind> requiredTypes)
	{
		for(Asset.Kind type : requiredTypes)
		{
			if (type == Asset.Kind.IMAGE && !compatibleMode)
				return false;
			else if (type == Asset.Kind.VIDEO && compatibleMode)
				return false;
		}		
		return true;
	}

	
}
