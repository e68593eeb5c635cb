package ar.com.daidalos.afiledialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for aFileDialog's file chooser (not served here): a Dialog built in code that lists a
 * folder's folders and the files whose names match the filter, opening on the external storage
 * folder. Tapping a folder lists it; tapping a file hands it to each listener. It creates no files.
 */
public class FileChooserDialog extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnFileSelectedListener {
        void onFileSelected(Dialog source, File file);

        void onFileSelected(Dialog source, File folder, String name);
    }

    private final List<OnFileSelectedListener> listeners = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private final ListView list;
    private File folder = Environment.getExternalStorageDirectory();
    private String filter = ".*";

    public FileChooserDialog(Context context) {
        super(context);
        list = new ListView(context);
        list.setId(android.R.id.list);
        list.setOnItemClickListener(this);
        setContentView(list);
        open(folder);
    }

    public void setFilter(String filter) {
        this.filter = filter;
        open(folder);
    }

    public void addListener(OnFileSelectedListener listener) {
        listeners.add(listener);
    }

    private void open(File folder) {
        this.folder = folder;
        setTitle(folder.getPath());
        files.clear();
        List<String> names = new ArrayList<>();
        File[] all = folder.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                if (file.isDirectory() || file.getName().matches(filter)) {
                    files.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            open(file);
        } else {
            for (OnFileSelectedListener listener : listeners) {
                listener.onFileSelected(this, file);
            }
        }
    }
}
