/*
 * Writes a lookup's data into a text view, and does nothing once the view has been collected or
 * the reference cleared.
 */
package am.iunetworks.resourcecore.adapter

import am.iunetworks.resourcecore.rest.Resource
import android.widget.TextView

class TextViewHolder(
    var key: String,
    textView: TextView,
    resourceHolderAdapter: ResourceHolderAdapter
) : BaseHolder<TextView>(resourceHolderAdapter, textView) {

    override fun onResult(resource: Resource<String>) {
        viewReference?.get()?.text = resource.data
    }

    // On failure the key itself is shown as the text
    override fun onError(msg: String?) {
        viewReference?.get()?.text = key
    }
}
