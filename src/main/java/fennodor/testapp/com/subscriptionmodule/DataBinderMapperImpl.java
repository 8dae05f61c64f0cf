/*
 * Answers the data binding framework's lookups for this module. Layout-tag and binder queries
 * always miss, the only binding id it knows is 0, and it declares no further mappers. Callers
 * therefore receive null or 0 from every lookup, apart from that single id.
 */
package fennodor.testapp.com.subscriptionmodule;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data binding mapper of the subscription module. The module has no data-binding layouts of its
 * own, so every lookup misses and the app mapper falls through to its other dependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseArray<String> BR_KEYS = new SparseArray<String>(1);
  private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<String, Integer>(0);

  static {
    // Id 0 is the only entry, so it is the only id convertBrIdToString can turn into a name.
    BR_KEYS.put(0, "_all");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Both binder lookups return null for every layout id, because the module has no layouts of
    // its own.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, and any tag missing from the empty LAYOUT_IDS, both give 0.
    if (tag == null) {
      return 0;
    }
    Integer id = LAYOUT_IDS.get(tag);
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any key it lacks, so every id except 0 converts to null.
    return BR_KEYS.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The app mapper that lists this one already brings in the library's base adapters.
    return new ArrayList<DataBinderMapper>(0);
  }
}
