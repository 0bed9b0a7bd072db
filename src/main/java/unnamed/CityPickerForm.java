/*
 * A two-step location picker: the user first chooses a city from City.cities, then a district from
 * the group that City.loadGroup returns for it, and that district becomes City.selected. The level
 * field decides which list refreshList rebuilds and what each command does. Typing in the search
 * field refilters the visible list through matches. Applying a district writes its name into the
 * parent form's locationItem and shows that form again through Namaz.controller.display.
 */
package unnamed;

import com.ixrivio.Namaz;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class CityPickerForm extends Form implements CommandListener,
        ItemStateListener {

    private TextField searchField;
    private ChoiceGroup cityGroup;
    private ChoiceGroup districtGroup;
    private Command backCommand;
    private Command applyCommand;

    /**
     * Form that Back at step 0 and Apply at step 1 return to.
     */
    private SettingsForm parentScreen;

    /**
     * 0 while choosing a city, 1 while choosing a district; changed only in commandAction.
     */
    private int level = 0;
    private City selectedCity;
    /**
     * City objects of the chosen city's group; null until a city is applied.
     */
    private Vector districts;
    /**
     * Form position of the shown list, so refreshList can remove it; the search field holds
     * position 0, so this is normally 1.
     */
    private int listIndex;

    public CityPickerForm(SettingsForm parentScreen) {
        super("Şehir Seç");

        this.parentScreen = parentScreen;

        searchField = new TextField("", "", 10, TextField.ANY);
        cityGroup = new ChoiceGroup("", Choice.EXCLUSIVE);
        districtGroup = new ChoiceGroup("", Choice.EXCLUSIVE);

        append(searchField);
        listIndex = append(cityGroup);
        refreshList();

        setItemStateListener(this);

        backCommand = new Command("Geri", Command.BACK, 0);
        applyCommand = new Command("Uygula", Command.OK, 0);
        addCommand(backCommand);
        addCommand(applyCommand);
        setCommandListener(this);

    }

    private void refreshList() {
        try {
            // Back at step 1 has already removed the list, so nothing sits at listIndex and the
            // exception is ignored.
            delete(listIndex);
        } catch (IndexOutOfBoundsException e) {

        }

        try {
            switch (level) {
                case 0:
                    // A new group is built on each call, holding only names that pass matches
                    // against the lowercased search text.
                    cityGroup = new ChoiceGroup("", Choice.EXCLUSIVE);

                    for (int i = 0; i < City.cities.size(); i++) {
                        if (matches(City.cities.elementAt(i).toString(), searchField
                                .getString().toLowerCase()))
                            cityGroup.append(City.cities.elementAt(i).toString(), null);
                    }

                    listIndex = append(cityGroup);
                    // An empty group makes setSelectedIndex throw IndexOutOfBoundsException; the
                    // outer catch absorbs it after the group has already been appended.
                    cityGroup.setSelectedIndex(0, true);
                    break;
                case 1:
                    districtGroup = new ChoiceGroup("", Choice.EXCLUSIVE);

                    for (int i = 0; i < districts.size(); i++) {
                        if (matches(districts.elementAt(i).toString(),
                                searchField.getString().toLowerCase()))
                            districtGroup.append(districts.elementAt(i).toString(), null);
                    }

                    listIndex = append(districtGroup);
                    districtGroup.setSelectedIndex(0, true);
                    break;

            }

        } catch (IndexOutOfBoundsException e) {
        }

        // Replaces the step title with counts, e.g. "S: 81 D: 12" for 81 cities and 12 loaded
        // districts.
        String title = "S: ";
        if (City.cities != null)
            title += City.cities.size();
        else
            title += " null ";
        if (districts != null)
            title += " D: " + districts.size();

        setTitle(title);
    }

    /**
     * Prefix test over the shorter of pattern and text, so a pattern longer than the text can
     * still match; a null or empty pattern matches everything, and a digit in the compared part
     * rejects the text. Characters match when equal, when 32 apart as ASCII cases are, or when
     * both sit in one folded set: "cank" matches "Çankırı" because c and Ç share a set.
     */
    private static boolean matches(String text, String pattern) {
        if (pattern == null || pattern.length() == 0)
            return true;

        int pLen = pattern.length();
        int last = text.length();
        for (int i = 0; (i < pLen) && (i < last); i++) {
            char pc = pattern.charAt(i);
            if (pc >= '0' && pc <= '9')
                return false;
            char tc = text.charAt(i);
            if (pc == tc)
                continue;

            // The pattern arrives lowercased, so pc - 32 catches an uppercase text letter: 'a'
            // (97) against 'A' (65).
            if (pc + 32 == tc || pc - 32 == tc) {
                continue;
            }

            if ((pc == 'C' || pc == 'c' || pc == 'Ç' || pc == 'ç')
                    && (tc == 'C' || tc == 'c' || tc == 'Ç' || tc == 'ç')) {
                continue;
            }

            if ((pc == 'G' || pc == 'g' || pc == 'Ğ' || pc == 'ğ')
                    && (tc == 'G' || tc == 'g' || tc == 'Ğ' || tc == 'ğ')) {
                continue;
            }

            if ((pc == 'S' || pc == 's' || pc == 'Ş' || pc == 'ş')
                    && (tc == 'S' || tc == 's' || tc == 'Ş' || tc == 'ş')) {
                continue;
            }

            if ((pc == 'O' || pc == 'o' || pc == 'Ö' || pc == 'ö')
                    && (tc == 'O' || tc == 'o' || tc == 'Ö' || tc == 'ö')) {
                continue;
            }

            if ((pc == 'I' || pc == 'i' || pc == 'İ' || pc == 'ı')
                    && (tc == 'I' || tc == 'i' || tc == 'İ' || tc == 'ı')) {
                continue;
            }

            if ((pc == 'U' || pc == 'u' || pc == 'Ü' || pc == 'ü')
                    && (tc == 'U' || tc == 'u' || tc == 'Ü' || tc == 'ü')) {
                continue;
            }

            return false;
        }
        return true;

    }

    /**
     * Changing the selection in a list does not refilter; only search edits do.
     */
    public final void itemStateChanged(Item item) {
        if (item == searchField) {
            refreshList();
        }
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == applyCommand) {

            switch (level) {
                case 0:
                    // A search that matched nothing leaves nothing to apply.
                    if (cityGroup.getSelectedIndex() < 0)
                        break;
                    // The list holds only strings, so the City is found again by name; without a
                    // match selectedCity keeps its earlier value.
                    String name = cityGroup.getString(cityGroup
                            .getSelectedIndex());
                    for (int i = 0; i < City.cities.size(); i++) {
                        City current = (City) City.cities.elementAt(i);
                        if (current.name.equals(name)) {
                            selectedCity = current;
                            break;
                        }
                    }

                    districts = City.loadGroup(selectedCity.group);

                    searchField.setString("");
                    level = 1;
                    setTitle("İlçe Seç");
                    // Refill the district list with the loaded group
                    while (districtGroup.size() > 0) {
                        districtGroup.delete(0);
                    }
                    if (districts != null) {
                        for (int i = 0; i < districts.size(); i++) {
                            districtGroup.append(districts.elementAt(i).toString(), null);
                        }
                    }
                    // The city list sits at position 1 behind the search field; it is swapped for
                    // the unfiltered district list.
                    delete(1);

                    append(districtGroup);

                    break;
                case 1:
                    if (districtGroup.getSelectedIndex() < 0)
                        break;
                    name = districtGroup
                            .getString(districtGroup.getSelectedIndex());
                    for (int i = 0; i < districts.size(); i++) {
                        City current = (City) districts.elementAt(i);
                        if (current.name.equals(name)) {
                            // City.selected is the shared result that PrayerTimes reads.
                            City.selected = current;
                            break;
                        }
                    }

                    parentScreen.locationItem.setText(City.selected.name);

                    Namaz.controller.display.setCurrent(parentScreen);

                    break;
            }
        } else if (cmd == backCommand) {
            switch (level) {
                case 0:
                    Namaz.controller.display.setCurrent(parentScreen);
                    break;
                case 1:
                    searchField.setString("");
                    setTitle("Şehir Seç");
                    level = 0;
                    // Removing the district list first makes refreshList's own delete fail and be
                    // ignored before it appends a fresh city list.
                    delete(1);

                    refreshList();
                    break;
            }
        }
    }
}
