/*
 * Turns consent texts into entries that each hold a title, a description and a checked flag, with
 * every entry starting unchecked.
 */
package de.elnovel.pay.dto;

import de.elnovel.pay.repository.TextRepository;

import java.util.ArrayList;
import java.util.List;

public class ConsentEntry {

    private String description;
    /**
     * A boxed Boolean, so setChecked(null) makes isChecked return null.
     */
    private Boolean checked;
    private String title;

    public ConsentEntry(String title, String description) {
        this.title = title;
        this.description = description;
        this.checked = false;
    }

    /**
     * Keeps the order of the given texts, one entry each; an empty list gives an empty list, and
     * the list must not be null.
     */
    public static List<ConsentEntry> consentEntries(List<TextRepository.ConsentText> consentTexts) {
        List<ConsentEntry> entries = new ArrayList<>();
        for (TextRepository.ConsentText consentText : consentTexts) {
            entries.add(new ConsentEntry(consentText.getTitle(), consentText.getDescription()));
        }
        return entries;
    }

    public static ConsentEntry emptyConsentEntry() {
        return new ConsentEntry("", "");
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public Boolean isChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}
