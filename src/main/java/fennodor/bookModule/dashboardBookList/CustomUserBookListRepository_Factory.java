/*
 * Dagger factory that builds a CustomUserBookListRepository from three providers: a Context and
 * the two dashboard book list database helpers. create wraps the providers in a factory. On every
 * call, get asks each provider for a value and passes the three values to newInstance, which calls
 * the constructor directly. Whether repeated get calls share helper objects depends on the
 * providers passed in.
 */
package fennodor.bookModule.dashboardBookList;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class CustomUserBookListRepository_Factory implements Factory<CustomUserBookListRepository> {
  public final Provider<Context> contextProvider;

  public final Provider<DashboardBookListDBHelper> dbHelperProvider;

  public final Provider<DashboardBookListItemDBHelper> itemDbHelperProvider;

  public CustomUserBookListRepository_Factory(Provider<Context> contextProvider,
      Provider<DashboardBookListDBHelper> dbHelperProvider,
      Provider<DashboardBookListItemDBHelper> itemDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.itemDbHelperProvider = itemDbHelperProvider;
  }

  /**
   * The providers are queried in constructor order: context, then the list helper, then the item
   * helper.
   */
  @Override
  public CustomUserBookListRepository get() {
    return newInstance(contextProvider.get(), dbHelperProvider.get(), itemDbHelperProvider.get());
  }

  public static CustomUserBookListRepository_Factory create(Provider<Context> contextProvider,
      Provider<DashboardBookListDBHelper> dbHelperProvider,
      Provider<DashboardBookListItemDBHelper> itemDbHelperProvider) {
    return new CustomUserBookListRepository_Factory(contextProvider, dbHelperProvider, itemDbHelperProvider);
  }

  /**
   * Lets a caller that already holds all three dependencies build a repository without going
   * through providers.
   */
  public static CustomUserBookListRepository newInstance(Context context,
      DashboardBookListDBHelper dbHelper, DashboardBookListItemDBHelper itemDbHelper) {
    return new CustomUserBookListRepository(context, dbHelper, itemDbHelper);
  }
}
