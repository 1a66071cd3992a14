/*
 * Wires the fragment's view fields: inject looks up the list, search field, Skip and Next buttons
 * and empty-state text by id in the given source and casts each one to its field type, and reset
 * nulls the same five fields. inject has to run before any of these fields is read, and
 * findRequiredView throws when an id is absent, naming the field in its message.
 */
package co.torletro.contacts;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class ContactsListFragment$$ViewInjector {
  public static void inject(Finder finder, final co.torletro.contacts.ContactsListFragment target, Object source) {
    target.mRecyclerView = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mRecyclerView'");
    target.mContactSearch = (EditText) finder.findRequiredView(source, co.torletro.R.id.contact_search, "field 'mContactSearch'");
    target.mSkip = (Button) finder.findRequiredView(source, co.torletro.R.id.contacts_skip, "field 'mSkip'");
    target.mNext = (Button) finder.findRequiredView(source, co.torletro.R.id.contacts_next, "field 'mNext'");
    target.mEmpty = (TextView) finder.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
  }

  public static void reset(co.torletro.contacts.ContactsListFragment target) {
    target.mRecyclerView = null;
    target.mContactSearch = null;
    target.mSkip = null;
    target.mNext = null;
    target.mEmpty = null;
  }
}
