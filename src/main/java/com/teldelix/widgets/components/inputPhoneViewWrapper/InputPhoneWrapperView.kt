/*
 * Wraps a phone-number input. It validates every edit with libphonenumber against the selected
 * country prefix and reports the text and its validity through onPhoneChanged. Choosing a prefix
 * or a contact goes through setSelectedPrefix or setSelectedContact, then updatePrefix or
 * updateContact, which refresh the inner InputPhoneView and fire the matching callback. Validation
 * can switch the selected prefix when the number is valid for another listed region. The contact
 * picker opens only after the host reports a granted permission through isPermissionGranted;
 * tapping the contact image just calls onRequestPermission.
 */
package com.teldelix.widgets.components.inputPhoneViewWrapper

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.teldelix.widgets.components.activities.searchable.ContactPickerContract
import com.teldelix.widgets.components.inputs.InputPhoneView
import com.teldelix.widgets.utils.AvatarColors
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.teldelix.widgets.components.activities.searchable.model.ContactPickerInput
import com.teldelix.widgets.components.activities.searchable.model.ContactVO
import prefixes.CountryPrefixProvider
import res.R

class InputPhoneWrapperView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
	
	private val phoneUtil = PhoneNumberUtil.getInstance()
	
	private var selectedContact: ContactVO? = null
	
	/**
	 * Country prefixes used to validate the phone
	 */
	var prefixPhoneList: List<CountryPrefixVO>? = null
	
	var onSelectedContact: ((ContactVO) -> Unit)? = null
	var onSelectedPrefix: ((CountryPrefixVO) -> Unit)? = null
	var onPhoneChanged: ((String, Boolean) -> Unit)? = null
	
	// Simple default prefix that triggers setSelectedPrefix when set
	var defaultPrefix: CountryPrefixVO? = null
		set(value) {
			field = value
			if (value != null) {
				setSelectedPrefix(value)
			}
		}
	
	private var selectedPrefix: CountryPrefixVO? = null
	
	private val DEFAULT_COUNTRY_SSID_PREFIX = "ES"
	
	/**
	 * The lookup is deferred so findViewById runs on first access, after the init block has
	 * inflated the layout.
	 */
	private val inputPhoneViewLazy = lazy {
		findViewById<InputPhoneView>(R.id.inputPhoneView)
	}
	
	private val inputPhoneView: InputPhoneView by inputPhoneViewLazy
	
	var onRequestPermission: () -> Unit = {}
	
	init {
		inflate(context, R.layout.view_input_phone_wrapper, this)
		
		// This must follow inflate, because selecting the prefix touches inputPhoneView.
		defaultPrefix = CountryPrefixProvider.getDefaultPrefix(
			context,
			DEFAULT_COUNTRY_SSID_PREFIX
		)
		
		inputPhoneView.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
			
			override fun afterTextChanged(editable: Editable?) {
				// Each edit is revalidated; that may change the error text and the selected prefix
				// before the callback receives the result.
				onPhoneChanged?.invoke(editable.toString(), validatePhone(editable.toString()))
			}
		})
		
		// Enter produces a contact whose only data is the typed number, so the host can treat free
		// input like a picked contact.
		inputPhoneView.onEnterKeyPress = {
			onSelectedContact?.invoke(
				ContactVO(
					name = "",
					synonyms = "",
					phoneNumbers = listOf(inputPhoneView.phoneNumberText),
					photo = "",
					isBankUser = false
				)
			)
		}
		
		inputPhoneView.contactImageAction = {
			onRequestPermission()
		}
		
		// Empty text skips validation, so a blank field starts without an error.
		if (inputPhoneView.phoneNumberText.isNotEmpty()) {
			validatePhone(inputPhoneView.phoneNumberText)
		}
	}
	
	/**
	 * The initializer writes the backing field directly, leaving the view untouched; only later
	 * assignments reach inputPhoneView.
	 */
	var phoneNumber: String = ""
		set(value) {
			field = value
			inputPhoneView.phoneNumberText = value
		}
	
	/**
	 * Set the current prefix value.
	 * After changing it, publish the dataChange
	 */
	private fun setSelectedPrefix(prefix: CountryPrefixVO) {
		selectedPrefix = prefix
		updatePrefix()
	}
	
	/**
	 * Set the current contact value.
	 * After changing it, publish the dataChange
	 */
	private fun setSelectedContact(contact: ContactVO) {
		selectedContact = contact
		updateContact()
	}
	
	/**
	 * The host calls this with the permission outcome; a denial does nothing.
	 */
	val isPermissionGranted: (FragmentActivity, Boolean) -> Unit = { activity, granted ->
		if (granted) {
			showContactPhoneList(activity)
		}
	}
	
	// Show the contact list picker
	private fun showContactPhoneList(activity: FragmentActivity) {
		// Once contacts are loaded, a result callback is registered under a fixed key. The picker
		// then launches with the current contact so it can be shown as selected. A non-null result
		// becomes the selected contact.
		AvatarColors.loadContacts(context.contentResolver) { dataList ->
			val caller = activity.activityResultRegistry.register(
				"InputPhoneWrapperView.contactPicker",
				ContactPickerContract()
			) { result ->
				result?.also { setSelectedContact(it) }
			}
			caller.launch(
				ContactPickerInput(
					dataList = dataList,
					selectedItem = selectedContact
				)
			)
		}
	}
	
	/**
	 * Set the selected prefix country.
	 */
	private fun updatePrefix() {
		selectedPrefix?.also { prefix ->
			prefix.flagResId?.also {
				// The flag changes only when the prefix has a resource id, yet the callback fires
				// either way.
				inputPhoneView.countryFlagImage =
					ContextCompat.getDrawable(context, it)
			}
			onSelectedPrefix?.invoke(prefix)
		}
	}
	
	/**
	 * Set the selected contact phone.
	 */
	private fun updateContact() {
		selectedContact?.also { contact ->
			inputPhoneView.phoneNumberText = contact.phoneNumbers[0]
			onSelectedContact?.invoke(contact)
		}
	}
	
	/**
	 * Validate PhoneNumber returns a boolean. It also can redirect to a prefix if the phone is valid, but the prefix doesnt match.
	 */
	private fun validatePhone(phone: String): Boolean {
		// Without a caller-supplied list, the provider's full list is searched.
		val prefixList: List<CountryPrefixVO> = prefixPhoneList
			?: CountryPrefixProvider.getPrefixList(context)
		
		var isValid = false
		lateinit var phoneNumber: Phonenumber.PhoneNumber
		
		try {
			// Say ES is selected and "+33…" is typed. The number parses with country code 33 and
			// fails the ES check. If libphonenumber calls it valid and FR is in the list, FR is
			// selected and the number stays valid; otherwise it is marked invalid.
			phoneNumber = phoneUtil.parse(phone, selectedPrefix?.regionCode)
			isValid = phoneUtil.isValidNumberForRegion(phoneNumber, selectedPrefix?.regionCode)
			
			if (!isValid) {
				isValid = phoneUtil.isValidNumber(phoneNumber)
				val prefix = phoneUtil.getRegionCodeForCountryCode(phoneNumber.countryCode)
				prefixList.firstOrNull { it.regionCode == prefix }?.let { newPrefix ->
					setSelectedPrefix(newPrefix)
				} ?: run {
					isValid = false
				}
			}
		} catch (e: NumberParseException) {
			// If parsing fails, it retries with the default prefix's region and reselects that
			// prefix when listed.
			try {
				phoneNumber = phoneUtil.parse(phone, defaultPrefix?.regionCode)
				isValid = phoneUtil.isValidNumberForRegion(
					phoneNumber,
					defaultPrefix?.regionCode
				)
				
				prefixList.firstOrNull { it.regionCode == defaultPrefix?.regionCode }
					?.let { newPrefix ->
						setSelectedPrefix(newPrefix)
					}
			} catch (e: NumberParseException) {
				isValid = false
			}
		}
		
		// Only mobile or fixed-line-or-mobile numbers pass. Because && short-circuits, phoneNumber
		// is read only after a successful parse.
		isValid = isValid &&
			(
				phoneUtil.getNumberType(phoneNumber) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE
				||
					phoneUtil.getNumberType(phoneNumber) == PhoneNumberUtil.PhoneNumberType.MOBILE
				)
		
		// A null error clears any message left by an earlier invalid entry.
		with(findViewById<TextInputLayout>(R.id.tilPhoneNumber)) {
			error = if (isValid) null else resources.getString(R.string.input_phone_error)
		}
		
		return isValid
	}
}
