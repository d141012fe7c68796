/*
 * A single, lazily created catalog of preset photo sizes, each a label with a width and height,
 * plus a matching array of display labels. The constructor fills the list in a fixed order and
 * then derives one label per entry from it, so as built, index i in getNames describes the entry
 * at index i in getSizes. Both are made once and handed out as the catalog's own objects.
 */
package app.photosize;

import java.util.ArrayList;
import java.util.List;

public class PhotoSizeCatalog 
{
    //--------------------------------------------------------------------------
    // Members
    //--------------------------------------------------------------------------
    private List<PhotoSize> sizes;
    /**
     * Same length as sizes when built. Each label is the name followed by width "x" height, as in
     * "Algeria 35x45". sizes keeps the insertion order from the constructor, and this array
     * follows it.
     */
    private String[] names;

    /**
     * Stays null until getInstance first runs, then holds the catalog.
     */
    public static PhotoSizeCatalog instance = null;

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------
    public static PhotoSizeCatalog getInstance()
    {
        // The catalog is built on the first call. Later calls reuse the same object while this
        // field is non-null, so the list and labels are made only once.
        if (instance == null)
        {
            instance = new PhotoSizeCatalog();
        }

        return instance;
    }

    private PhotoSizeCatalog()
    {
        // Each entry passes its name first, then width, then height, so 35, 45 means width 35 and
        // height 45, a 45 / 35 ≈ 1.286 ratio.
        sizes = new ArrayList<>();
        // Nothing here sorts the list. The first few entries come ahead of the country entries,
        // and the order written is the order callers get.
        sizes.add(new PhotoSize( "2x2 inches", 51, 51 ));
        // Square entries like this one have width equal to height and an aspect ratio of exactly
        // 1.0.
        sizes.add(new PhotoSize( "Popular2", 50, 50 ));
        sizes.add(new PhotoSize( "US: Visa or Passport", 51, 51 ));
        // This name and size match the entry just above. Nothing here drops repeats, so both keep
        // their own index and get the same label.
        sizes.add(new PhotoSize( "US: Visa or Passport", 51, 51 ));
        sizes.add(new PhotoSize( "European Visa", 35, 45 ));
        // The same name and size appear again further down. Each is a separate entry with its own
        // index.
        sizes.add(new PhotoSize( "UAE(Dubai): Visa", 43, 55 ));
        sizes.add(new PhotoSize( "Algeria", 35, 45 ));
        sizes.add(new PhotoSize( "Albania: Passport", 40, 50 ));
        sizes.add(new PhotoSize( "Argentina: Passport", 40, 40 ));
        sizes.add(new PhotoSize( "Argentina Visa", 38, 38 ));
        sizes.add(new PhotoSize( "Armenia: Online e-Visa", 50, 50 ));
        sizes.add(new PhotoSize( "Australia: Online License", 50, 50 ));
        sizes.add(new PhotoSize( "Australia: Online Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Austria", 35, 45 ));
        sizes.add(new PhotoSize( "Bahamas", 50, 50 ));
        // Width 40 by height 60 gives 1.5, the tallest ratio in this list.
        sizes.add(new PhotoSize( "Bahrain", 40, 60 ));
        sizes.add(new PhotoSize( "Bangladesh: Passport 1", 45, 55 ));
        // The two variants for one place differ only by the suffix in the name. This one, 25 by
        // 30, gives 30 / 25 = 1.2.
        sizes.add(new PhotoSize( "Bangladesh: Passport 2", 25, 30 ));
        sizes.add(new PhotoSize( "Belarus: Passport", 40, 50 ));
        sizes.add(new PhotoSize( "Belgium: General", 35, 45 ));
        sizes.add(new PhotoSize( "Belgium: ID, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Belgium: Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Belize", 51, 51 ));
        sizes.add(new PhotoSize( "Benin", 35, 45 ));
        sizes.add(new PhotoSize( "Bolivia: Passport", 51, 51 ));
        // One country can carry different sizes. Here 50 by 70 (ratio 1.4) sits next to 35 by 45
        // (ratio ≈ 1.286).
        sizes.add(new PhotoSize( "Brazil: Common Passport", 50, 70 ));
        sizes.add(new PhotoSize( "Brazil: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Bulgaria: Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Burkina Faso", 35, 45 ));
        sizes.add(new PhotoSize( "Cambodia", 40, 60 ));
        sizes.add(new PhotoSize( "Cameroon: Passport", 40, 50 ));
        sizes.add(new PhotoSize( "Cameroon: Visa", 30, 40 ));
        sizes.add(new PhotoSize( "Canada: Passport", 50, 70 ));
        sizes.add(new PhotoSize( "Canada: Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Chad: Passport", 50, 50 ));
        sizes.add(new PhotoSize( "Chile: Passport", 35, 45 ));
        // Not every entry uses round sizes: 33 by 48 gives 48 / 33 ≈ 1.455.
        sizes.add(new PhotoSize( "China", 33, 48 ));
        sizes.add(new PhotoSize( "Colombia: Citizenship", 40, 50 ));
        sizes.add(new PhotoSize( "Colombia: Visa", 30, 40 ));
        sizes.add(new PhotoSize( "Comoros", 51, 51 ));
        sizes.add(new PhotoSize( "Costa Rica: Passport", 35, 45 ));
        // 30 by 35 gives 35 / 30 ≈ 1.167, close to square.
        sizes.add(new PhotoSize( "Croatia: Driver License", 30, 35 ));
        sizes.add(new PhotoSize( "Croatia: ID, Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Cuba", 50, 50 ));
        sizes.add(new PhotoSize( "Cyprus: Passport", 40, 50 ));
        sizes.add(new PhotoSize( "Czech Rebulic: Passport", 50, 50 ));
        sizes.add(new PhotoSize( "Denmark: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Dominican Republic", 38, 45 ));
        sizes.add(new PhotoSize( "Ecuador: Visa, Passport", 50, 50 ));
        sizes.add(new PhotoSize( "Egypt: ID, Passport", 40, 60 ));
        sizes.add(new PhotoSize( "Egypt: Visa", 50, 50 ));
        sizes.add(new PhotoSize( "Estonia: ID, Visa, Passport", 40, 50 ));
        sizes.add(new PhotoSize( "Estonia: Long Stay Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Finland: Visa, Passport", 36, 47 ));
        sizes.add(new PhotoSize( "France: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Gabon: Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Georgia: Online e-Visa", 40, 50 ));
        sizes.add(new PhotoSize( "Georgia: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Germany: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Ghana: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Greece: ID Card", 36, 36 ));
        sizes.add(new PhotoSize( "Greece: Passport", 40, 60 ));
        sizes.add(new PhotoSize( "Greece: Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Honduras: Visa, Passport", 50, 50 ));
        sizes.add(new PhotoSize( "Hong Kong: Visa, Passport", 40, 50 ));
        sizes.add(new PhotoSize( "Hungary: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "India: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "India: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Indonesia: e-Visa, Passport", 51, 51 ));
        sizes.add(new PhotoSize( "Iran: Passport", 30, 40 ));
        sizes.add(new PhotoSize( "Iraq: ID passport", 35, 45 ));
        sizes.add(new PhotoSize( "Ireland: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Israel: ID Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Israel: Visa", 51, 51 ));
        sizes.add(new PhotoSize( "Italy: Passport, ID, Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Jamaica: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Japan: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Japan: Resident Permit", 30, 40 ));
        sizes.add(new PhotoSize( "JordanL Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Kazakhstan", 35, 45 ));
        sizes.add(new PhotoSize( "Kenya", 50, 50 ));
        sizes.add(new PhotoSize( "Korea", 30, 40 ));
        sizes.add(new PhotoSize( "Kuwait", 40, 60 ));
        sizes.add(new PhotoSize( "Kyrgyzstan: Passport", 40, 60 ));
        sizes.add(new PhotoSize( "Laos: Visa, Passport", 40, 60 ));
        sizes.add(new PhotoSize( "Lebanon", 35, 45 ));
        sizes.add(new PhotoSize( "Lybia", 40, 60 ));
        sizes.add(new PhotoSize( "Lithuania: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Macau", 35, 45 ));
        sizes.add(new PhotoSize( "Madagascar: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Madagascar: Visa", 50, 50 ));
        // 35 by 50 gives 50 / 35 ≈ 1.429. It shares its width with the common 35 by 45 entries but
        // not their shape.
        sizes.add(new PhotoSize( "Malaysia: Visa, Passport", 35, 50 ));
        sizes.add(new PhotoSize( "Maldives", 35, 45 ));
        sizes.add(new PhotoSize( "Mexico: Child Passport", 25, 30 ));
        sizes.add(new PhotoSize( "Mexico: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Mongolia: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Mongolia: Visa", 30, 40 ));
        sizes.add(new PhotoSize( "Morocco", 35, 45 ));
        sizes.add(new PhotoSize( "Myanmar", 38, 46 ));
        sizes.add(new PhotoSize( "Namibia: Passport", 50, 50 ));
        sizes.add(new PhotoSize( "Netherlands", 35, 45 ));
        sizes.add(new PhotoSize( "New Zealand: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Nigeria", 35, 45 ));
        sizes.add(new PhotoSize( "Norway", 35, 45 ));
        sizes.add(new PhotoSize( "Oman", 40, 60 ));
        sizes.add(new PhotoSize( "Pakistan", 35, 45 ));
        sizes.add(new PhotoSize( "Palestine", 35, 45 ));
        sizes.add(new PhotoSize( "Panama", 35, 45 ));
        sizes.add(new PhotoSize( "Peru: Passport", 50, 50 ));
        sizes.add(new PhotoSize( "Philippines: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Philippines: Visa", 50, 50 ));
        sizes.add(new PhotoSize( "Poland: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Portugal: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Quatar: Passport", 38, 48 ));
        sizes.add(new PhotoSize( "Quatar: Visa", 50, 50 ));
        sizes.add(new PhotoSize( "Romania: ID, Visa", 30, 40 ));
        sizes.add(new PhotoSize( "Romania: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Russia: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Russia: Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Saudi Arabia: ID, Passport", 40, 60 ));
        sizes.add(new PhotoSize( "Saudi Arabia: Visa", 50, 50 ));
        sizes.add(new PhotoSize( "Singapore: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Slovakia", 30, 35 ));
        sizes.add(new PhotoSize( "South Africa: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Spain: Passport", 30, 40 ));
        sizes.add(new PhotoSize( "Spain: Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Sri Lanka: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Sudan", 40, 50 ));
        sizes.add(new PhotoSize( "Sweden: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Switzerland", 35, 45 ));
        sizes.add(new PhotoSize( "Syria", 40, 60 ));
        sizes.add(new PhotoSize( "Taiwan: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Thailand: Visa", 35, 45 ));
        sizes.add(new PhotoSize( "Tunisia", 35, 45 ));
        sizes.add(new PhotoSize( "Turkey: Visa, Passport", 35, 45 ));
        sizes.add(new PhotoSize( "UAE(Dubai): Passport", 40, 60 ));
        sizes.add(new PhotoSize( "UAE(Dubai): Visa", 43, 55 ));
        sizes.add(new PhotoSize( "Uganda", 51, 51 ));
        sizes.add(new PhotoSize( "Ukraine: Passport", 35, 45 ));
        sizes.add(new PhotoSize( "Ukraine: Visa", 30, 40 ));
        sizes.add(new PhotoSize( "United Kingdom", 35, 45 ));
        sizes.add(new PhotoSize( "United States", 51, 51 ));
        sizes.add(new PhotoSize( "Uruguay: Visa, Passport", 50, 50 ));
        sizes.add(new PhotoSize( "Venezuela: Passport", 50, 50 ));
        sizes.add(new PhotoSize( "Vietnam: ID Card", 30, 40 ));
        sizes.add(new PhotoSize( "Vietnam: Visa", 50, 50 ));
        sizes.add(new PhotoSize( "Yemen", 40, 60 ));
        // These two entries differ only by the suffix in the name, so the appended size, as in
        // "Zambia_1 38x51", is what sets their labels apart.
        sizes.add(new PhotoSize( "Zambia_1", 38, 51 ));
        sizes.add(new PhotoSize( "Zambia_2", 51, 64 ));
        sizes.add(new PhotoSize( "Zimbabve: Visa, Passport", 35, 45 ));

        // Built after the last add so that it covers every entry. It is not rebuilt later, so it
        // reflects the list as it stood at construction.
        names = new String[sizes.size()];
        for (int i=0; i<sizes.size(); i++)
        {
            PhotoSize size = sizes.get(i);
            // For "Canada: Passport" with width 50 and height 70 the label is "Canada: Passport
            // 50x70", with width always before height.
            names[i] = "" + size.getName() + " " + size.getWidth() + "x" + size.getHeight();
        }

    }

    //--------------------------------------------------------------------------
    // Interface methods
    //--------------------------------------------------------------------------
    public List<PhotoSize> getSizes()
    {
        // Returns the catalog's own list, so a change made through it is seen by every later
        // caller, while getNames keeps the labels built at construction.
        return sizes;
    }

    public String[] getNames()
    {
        // Returns the array itself. Index i labels getSizes().get(i) as long as the list keeps its
        // original order and length.
        return names;
    }

}
