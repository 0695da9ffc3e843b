/*
 * Shows a fixed privacy policy text on a screen that extends DynamicColorActivity. It exposes its
 * root view and the policy text view to that base class through overridden properties. onCreate
 * inflates the binding, fills in the text, wires the back button to finish the activity and calls
 * updateColors last.
 */
package com.garlanor.melodia

import android.os.Bundle
import android.view.View

import com.garlanor.melodia.databinding.ActivityPrivacyPolicyBinding

class PrivacyPolicyActivity : DynamicColorActivity() {

    /**
     * Assigned in onCreate; reading rootView or backgroundViews before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPrivacyPolicyBinding

    /**
     * Computed on each read, so it returns the current binding's root rather than a value captured
     * at construction.
     */
    override val rootView: View get() {
        return binding.root
    }

    /**
     * Only the policy text view is handed to the base class as a background view; the back button
     * is not in this list.
     */
    override val backgroundViews: List<View> get() {
        return listOf(
            binding.privacyPolicyText
        )
    }


    /**
     * The binding is inflated and set as content before super.onCreate, so rootView and
     * backgroundViews find an initialized binding if the base class reads them during its own
     * onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Hides the action bar if there is one; the layout provides its own back button.
        supportActionBar?.hide()
        super.onCreate(savedInstanceState)

        // Set after super.onCreate, so the text is already in place when updateColors runs below.
        binding.privacyPolicyText.text = privacyPolicyText()

        binding.backBtnPP.setOnClickListener { finish() }

        updateColors()


    }

    /**
     * Builds the whole policy as one string, with blank lines separating headings, paragraphs and
     * bullet items; changing the policy means editing this literal.
     */
    private fun privacyPolicyText(): String =

        "Thank you for using Melodia Music Player. Your privacy is important to us. This Privacy Policy explains how we handle your information when you use our mobile application.\n" +
        "\n" +
        "Information We Do Not Collect\n" +
        "\n" +
        "Melodia Music Player is designed to respect your privacy. We do not collect, store, or share any personal information. Specifically:\n" +
        "\n" +
        "• We do not require you to create an account or sign in.\n" +
        "\n" +
        "• We do not collect your name, email address, phone number, or any personal data.\n" +
        "\n" +
        "• We do not collect your location.\n" +
        "\n" +
        "• We do not track your activity across apps or websites.\n" +
        "\n" +
        "Permissions Used\n" +
        "\n" +
        "Melodia Music Player may request the following permissions:\n" +
        "\n" +
        "• Storage Access: To scan and play music files stored on your device.\n" +
        "\n" +
        "• Media Access: To access and control music playback.\n" +
        "\n" +
        "These permissions are used solely for the purpose of providing the app's core features and are never used to collect data.\n" +
        "\n" +
        "Offline Functionality\n" +
        "\n" +
        "The app works entirely offline and does not require an internet connection for its main features. No data is transmitted to us or any third-party servers.\n" +
        "\n" +
        "Third-Party Services\n" +
        "\n" +
        "Melodia Music Player does not integrate with any third-party services, analytics tools, or ad networks. Your data remains on your device.\n" +
        "\n" +
        "Children's Privacy\n" +
        "\n" +
        "As we do not collect any data, Melodia Music Player is safe for users of all ages. However, if you are under 13, please use the app with the permission of a parent or guardian.\n" +
        "\n" +
        "Changes to This Policy\n" +
        "\n" +
        "We may update this Privacy Policy from time to time. If we make significant changes, we will notify you within the app or through an update notice."



}
