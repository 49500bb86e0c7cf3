/*
 * Reports the MailDocument whose row was tapped in MessageListAdapter.
 */
package ui.callbacks;

import com.elroro.vo.MailDocument;

public interface MessageSelectListener {
    void onItemSelected(MailDocument item);
}
