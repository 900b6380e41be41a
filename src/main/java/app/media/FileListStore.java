/*
 * Stores lists as text files in the directory that getFileStreamPath resolves, one element per
 * line, and reads them back. The save methods create the file if it is missing, overwrite any
 * earlier content, and return whether every line was written. The load methods return the elements
 * parsed before the first failure, or an empty list when the file is missing or unreadable. Saves
 * hold the class lock and loads do not, so a load does not wait for a save in progress.
 */
package app.media;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileListStore {

  public static synchronized <T extends Serializable> boolean saveSerializableList(String fileName, List<T> vals) {
    boolean success = false;
    if (vals != null) {
      File file = AppGlobals.getContext().getFileStreamPath(fileName);
      // A failed create is only logged; the FileWriter below still tries to open the file and
      // reports its own failure.
      if (!file.exists()) {
        try {
          file.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      // Starts as true so that an empty list counts as success; only an exception sets it back to
      // false.
      success = true;
      BufferedWriter writer = null;
      try {
        // FileWriter opened without the append flag truncates the file, so the file ends up
        // holding only this list.
        writer = new BufferedWriter(new FileWriter(file));
        for (int i = 0; i < vals.size(); i++) {
          // Each serialized value has to stay on one line, because loadSerializableList reads one
          // value per line.
          writer.write(SerializationUtils.serialize(vals.get(i)));
          writer.newLine();
          writer.flush();
        }
      } catch (Exception e) {
        e.printStackTrace();
        success = false;
      } finally {
        if (writer != null) {
          try {
            writer.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    return success;
  }

  /**
   * Runs saveList under the same class lock that saveSerializableList uses, so the two never write
   * at the same time.
   */
  public static synchronized boolean saveLongList(String fileName, List<Long> vals) {
    return saveList(fileName, vals);
  }

  private static <T> boolean saveList(String fileName, List<T> vals) {
    boolean success = false;
    if (vals != null) {
      File file = AppGlobals.getContext().getFileStreamPath(fileName);
      if (!file.exists()) {
        try {
          file.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

      success = true;
      BufferedWriter writer = null;
      try {
        writer = new BufferedWriter(new FileWriter(file));
        for (int i = 0; i < vals.size(); i++) {
          // Null elements are skipped, so the file can have fewer lines than the list has
          // elements.
          if (vals.get(i) != null) {
            writer.write(vals.get(i).toString());
            writer.newLine();
            writer.flush();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        success = false;
      } finally {
        if (writer != null) {
          try {
            writer.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    return success;
  }

  public static <T extends Serializable> List<T> loadSerializableList(String fileName) {
    List<T> values = new ArrayList<T>();
    File file = AppGlobals.getContext().getFileStreamPath(fileName);
    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(file));
      String line;
      while ((line = br.readLine()) != null) {
        // The cast is unchecked, so a value of the wrong type fails only where the caller uses it.
        values.add((T) SerializationUtils.deserialize(line));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return values;
  }

  public static List<Long> loadLongList(String fileName) {
    List<Long> values = new ArrayList<Long>();
    File file = AppGlobals.getContext().getFileStreamPath(fileName);
    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(file));
      String line;
      while ((line = br.readLine()) != null) {
        values.add(Long.parseLong(line));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return values;
  }
}
