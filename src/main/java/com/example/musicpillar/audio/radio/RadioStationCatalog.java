/*
 * Holds a fixed, in-memory catalog of radio stations, built once when the class initializes, and
 * answers three kinds of query over it: the whole list, the stations of one country, and a lookup
 * by source string. Every query reads the same unmodifiable list in its declared order, so results
 * come back grouped as written and no query can change the catalog. The lookup accepts the form
 * produced by RadioStation.sourceId(), matches prefix and id without regard to letter case, and
 * reports a miss as an empty Optional rather than null or an exception.
 */
package com.example.musicpillar.audio.radio;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Declared final, with only static members and a private constructor, so it acts as a namespace
 * for the station list and cannot be subclassed or instantiated from outside.
 */
public final class RadioStationCatalog {

    /**
     * Built with List.of, so the list is unmodifiable and a null station would fail class
     * initialization with a NullPointerException rather than surface later. Entries are grouped by
     * country under the section comments, and all() and byCountry() return them in that order.
     * Every id here is lowercase, which findSource relies on because it lowercases the requested
     * id before comparing; an id added with an uppercase letter could never be found. Stream URLs
     * are kept as plain strings and are not parsed or checked in this class.
     */
    private static final List<RadioStation> STATIONS = List.of(
            // ── Ukrainian stations ──────────────────────────────────────────────
            new RadioStation("ua_hitfm", "HIT FM", RadioStation.Country.UKRAINE, "https://online.hitfm.ua/HitFM"),
            new RadioStation("ua_kissfm", "KISS FM", RadioStation.Country.UKRAINE, "https://online.kissfm.ua/KissFM"),
            new RadioStation("ua_relax", "Radio Relax", RadioStation.Country.UKRAINE, "https://online.radiorelax.ua/RadioRelax"),
            new RadioStation("ua_melodia", "Мелодія FM", RadioStation.Country.UKRAINE, "https://online.melodiafm.ua/MelodiaFM"),
            new RadioStation("ua_roks", "Radio ROKS", RadioStation.Country.UKRAINE, "https://online.radioroks.ua/RadioROKS"),
            new RadioStation("ua_nashe", "Наше Радіо", RadioStation.Country.UKRAINE, "https://online.nasheradio.ua/NasheRadio"),
            new RadioStation("ua_jazz", "Radio Jazz", RadioStation.Country.UKRAINE, "https://online.radiojazz.ua/RadioJazz"),
            new RadioStation("ua_bayraktar", "Радіо Байрактар", RadioStation.Country.UKRAINE, "https://online.radiobayraktar.ua/RadioBayraktar"),
            new RadioStation("ua_nv", "Радіо NV", RadioStation.Country.UKRAINE, "https://online-radio.nv.ua/radionv.mp3"),
            new RadioStation("ua_kyiv", "Київ FM", RadioStation.Country.UKRAINE, "https://cdn.vsnw.net:8943/kyiv_fm_128k"),
            new RadioStation("ua_nrj", "NRJ Ukraine", RadioStation.Country.UKRAINE, "https://cast.mediaonline.net.ua/nrj320"),
            new RadioStation("ua_perec", "Перець FM", RadioStation.Country.UKRAINE, "https://radio.perec.fm/radio-stilnoe"),
            new RadioStation("ua_shlyager", "Шлягер FM", RadioStation.Country.UKRAINE, "https://cast.brg.ua/shanson_main_public_mp3_hq"),
            new RadioStation("ua_lounge", "Lounge FM Chillout", RadioStation.Country.UKRAINE, "https://cast.mediaonline.net.ua/chillout320"),
            new RadioStation("ua_news", "Єдині новини", RadioStation.Country.UKRAINE, "https://online-news.radioplayer.ua/RadioNews"),
            new RadioStation("ua_kiss_ukr", "KISS FM Українське", RadioStation.Country.UKRAINE, "https://online.kissfm.ua/KissFM_Ukr"),
            new RadioStation("ua_kiss_deep", "KISS FM Deep", RadioStation.Country.UKRAINE, "https://online.kissfm.ua/KissFM_Deep"),
            new RadioStation("ua_kiss_digital", "KISS FM Digital", RadioStation.Country.UKRAINE, "https://online.kissfm.ua/KissFM_Digital_HD"),
            new RadioStation("ua_relax_instrumental", "Relax Instrumental", RadioStation.Country.UKRAINE, "https://online.radiorelax.ua/RadioRelax_Instrumental_HD"),
            new RadioStation("ua_relax_cafe", "Relax Cafe", RadioStation.Country.UKRAINE, "https://online.radiorelax.ua/RadioRelax_Cafe_HD"),
            new RadioStation("ua_roks_classic", "ROKS Classic Rock", RadioStation.Country.UKRAINE, "https://online.radioroks.ua/RadioROKS_ClassicRock_HD"),
            new RadioStation("ua_roks_new", "ROKS Новий Рок", RadioStation.Country.UKRAINE, "https://online.radioroks.ua/RadioROKS_NewRock_HD"),
            new RadioStation("ua_jazz_cover", "Radio Jazz Cover", RadioStation.Country.UKRAINE, "https://online.radiojazz.ua/RadioJazz_Cover_HD"),
            new RadioStation("ua_jazz_gold", "Radio Jazz Gold", RadioStation.Country.UKRAINE, "https://online.radiojazz.ua/RadioJazz_Gold_HD"),
            new RadioStation("ua_hit_ukr", "HIT FM Українське", RadioStation.Country.UKRAINE, "https://online.hitfm.ua/HitFM_Ukr"),
            new RadioStation("ua_melodia_disco", "Мелодія Disco", RadioStation.Country.UKRAINE, "https://online.melodiafm.ua/MelodiaFM_Disco_HD"),

            // ── Russian stations ────────────────────────────────────────────────
            new RadioStation("ru_mayak", "Радио Маяк", RadioStation.Country.RUSSIA, "https://icecast-vgtrk.cdnvideo.ru/mayakfm_mp3_192kbps"),
            new RadioStation("ru_vesti", "Вести FM", RadioStation.Country.RUSSIA, "https://icecast-vgtrk.cdnvideo.ru/vestifm_mp3_192kbps"),
            new RadioStation("ru_russia", "Радио России", RadioStation.Country.RUSSIA, "https://icecast-vgtrk.cdnvideo.ru/russiafm_mp3_192kbps"),
            new RadioStation("ru_kultura", "Радио Культура", RadioStation.Country.RUSSIA, "https://icecast-vgtrk.cdnvideo.ru/kulturafm_mp3_192kbps"),
            new RadioStation("ru_yunost", "Радио Юность", RadioStation.Country.RUSSIA, "https://icecast-vgtrk.cdnvideo.ru/unost_mp3_192kbps"),
            new RadioStation("ru_sputnik", "Радио Sputnik", RadioStation.Country.RUSSIA, "https://icecast-rian.cdnvideo.ru/voicerus"),
            new RadioStation("ru_calm", "Спокойное радио", RadioStation.Country.RUSSIA, "https://listen1.myradio24.com/6262"),
            new RadioStation("ru_mixadance", "Mixadance FM", RadioStation.Country.RUSSIA, "https://stream.mixadance.fm/mixadance"),
            new RadioStation("ru_piter", "Питер FM", RadioStation.Country.RUSSIA, "https://icecast-piterfm.cdnvideo.ru/piterfm"),
            new RadioStation("ru_echo", "ЭХО", RadioStation.Country.RUSSIA, "https://i1.echofm.online:8443/stream"),
            new RadioStation("ru_sakharov", "Радио Сахаров", RadioStation.Country.RUSSIA, "https://icecast.correctiv.net/sacharow"),
            new RadioStation("ru_enigmatic", "Enigmatic Station", RadioStation.Country.RUSSIA, "https://listen2.myradio24.com/8226"),
            new RadioStation("ru_deepone", "Deep One", RadioStation.Country.RUSSIA, "https://stream.deep1.ru/deep1mp3"),
            new RadioStation("ru_fitness", "Mixadance Fitness", RadioStation.Country.RUSSIA, "https://stream.mixadance.fm/fitness"),
            new RadioStation("ru_kalina", "Калина Красная", RadioStation.Country.RUSSIA, "https://icecast-studio21.cdnvideo.ru/KalynaK_1a"),
            new RadioStation("ru_capital", "Capital FM", RadioStation.Country.RUSSIA, "https://icecast-vgtrk.cdnvideo.ru/capitalfmmp3"),
            new RadioStation("ru_myata_gold", "Мята Gold", RadioStation.Country.RUSSIA, "https://radio.dline-media.com/gold"),
            new RadioStation("ru_aplus_deep", "Aplus Deep", RadioStation.Country.RUSSIA, "https://shoutcast.aplus.fm/aplus_deep_128"),
            new RadioStation("ru_aplus_first", "Aplus First", RadioStation.Country.RUSSIA, "https://shoutcast.aplus.fm/aplus_128"),
            new RadioStation("ru_aplus_beat", "Aplus Beat", RadioStation.Country.RUSSIA, "https://shoutcast.aplus.fm/aplus_beat_128"),
            new RadioStation("ru_aplus_techno", "Aplus Progressive", RadioStation.Country.RUSSIA, "https://shoutcast.aplus.fm/aplus_progressive-techno_128"),
            new RadioStation("ru_aplus_rock", "Aplus Rock", RadioStation.Country.RUSSIA, "https://shoutcast.aplus.fm/aplus_rock_128"),
            new RadioStation("ru_aplus_relax", "Aplus Relax", RadioStation.Country.RUSSIA, "https://shoutcast.aplus.fm/aplus_relax_128"),
            new RadioStation("ru_moscow_talk", "Радио Москвы", RadioStation.Country.RUSSIA, "https://icecast-vgtrk.cdnvideo.ru/moscowtalk128"),
            new RadioStation("ru_bolid", "Радио Болид", RadioStation.Country.RUSSIA, "https://icecast-bulteam.cdnvideo.ru/bolid128"),
            new RadioStation("ru_dipol", "Диполь FM", RadioStation.Country.RUSSIA, "https://icecast-sibinformburo.cdnvideo.ru/dipolfm"),
            new RadioStation("ru_krasnodar", "Радио Краснодар", RadioStation.Country.RUSSIA, "https://icecast-radiokrasnodar.cdnvideo.ru/radiokrasnodar_site_01"),
            new RadioStation("ru_kolyma", "Радио Колыма", RadioStation.Country.RUSSIA, "https://icecast-kolymaplus.cdnvideo.ru/kolyma"),
            new RadioStation("ru_radonezh", "Радио Радонеж", RadioStation.Country.RUSSIA, "https://icecast-radonezh.cdnvideo.ru/rad128"),
            new RadioStation("ru_angels", "Радио Ангелов", RadioStation.Country.RUSSIA, "https://myradio24.org/angels"),

            // ── American / English stations ─────────────────────────────────────
            new RadioStation("us_wesa", "WESA Public Radio", RadioStation.Country.USA, "https://ais-sa3.cdnstream1.com/2556_128.mp3"),
            new RadioStation("us_wbgo", "WBGO Jazz 88.3", RadioStation.Country.USA, "https://ais-sa8.cdnstream1.com/3629_128.mp3"),
            new RadioStation("us_kpbs", "KPBS Public Radio", RadioStation.Country.USA, "https://kpbs.streamguys1.com/kpbs-mp3"),
            new RadioStation("us_kusc", "Classical KUSC", RadioStation.Country.USA, "https://playerservices.streamtheworld.com/api/livestream-redirect/KUSCMP256.mp3"),
            new RadioStation("us_wtop", "WTOP News", RadioStation.Country.USA, "https://playerservices.streamtheworld.com/api/livestream-redirect/WTOPFM.mp3"),
            new RadioStation("us_chamber", "Classical Chamber", RadioStation.Country.USA, "https://chambermusic.stream.publicradio.org/chambermusic.mp3"),
            new RadioStation("us_beat", "181 Hip-Hop / R&B", RadioStation.Country.USA, "https://listen.181fm.com/181-beat_128k.mp3"),
            new RadioStation("us_blues", "181 True Blues", RadioStation.Country.USA, "https://listen.181fm.com/181-blues_128k.mp3"),
            new RadioStation("us_altrock", "181 Alternative Rock", RadioStation.Country.USA, "https://listen.181fm.com/181-buzz_128k.mp3"),
            new RadioStation("us_classical", "181 Classical", RadioStation.Country.USA, "https://listen.181fm.com/181-classical_128k.mp3"),
            new RadioStation("us_classicrock", "181 Classic Rock", RadioStation.Country.USA, "https://listen.181fm.com/181-eagle_128k.mp3"),
            new RadioStation("us_bluegrass", "181 Bluegrass", RadioStation.Country.USA, "https://listen.181fm.com/181-frontporch_128k.mp3"),
            new RadioStation("us_hairband", "181 Hair Metal", RadioStation.Country.USA, "https://listen.181fm.com/181-hairband_128k.mp3"),
            new RadioStation("us_country_classic", "181 Classic Country", RadioStation.Country.USA, "https://listen.181fm.com/181-highway_128k.mp3"),
            new RadioStation("us_country", "181 Kickin' Country", RadioStation.Country.USA, "https://listen.181fm.com/181-kickincountry_128k.mp3"),
            new RadioStation("us_reggae", "181 Reggae Roots", RadioStation.Country.USA, "https://listen.181fm.com/181-reggae_128k.mp3"),
            new RadioStation("us_salsa", "181 Salsa", RadioStation.Country.USA, "https://listen.181fm.com/181-salsa_128k.mp3"),
            new RadioStation("us_soul", "181 Soul", RadioStation.Country.USA, "https://listen.181fm.com/181-soul_128k.mp3"),
            new RadioStation("us_techno", "181 Techno Club", RadioStation.Country.USA, "https://listen.181fm.com/181-technoclub_128k.mp3"),
            new RadioStation("us_oldies", "Non-Stop Oldies", RadioStation.Country.USA, "https://ais-sa2.cdnstream1.com/2383_128.mp3"),
            new RadioStation("us_funk", "Funky Corner", RadioStation.Country.USA, "https://ais-sa2.cdnstream1.com/2447_192.mp3"),
            new RadioStation("us_folk", "Folk Music Notebook", RadioStation.Country.USA, "https://s3.radio.co/s0b5d4adb5/listen"),
            new RadioStation("us_texas", "Radio Free Texas", RadioStation.Country.USA, "https://server10.reliastream.com/proxy/damiller?mp=/stream"),
            new RadioStation("us_piano", "Whisperings Piano", RadioStation.Country.USA, "https://pianosolo.streamguys1.com/live"),
            new RadioStation("us_indie", "The Independent FM", RadioStation.Country.USA, "https://listen.radioking.com/radio/293701/stream/340084"),
            new RadioStation("us_sports", "CBS Sports Radio", RadioStation.Country.USA, "https://crystalout.surfernetwork.com:8001/KINB-FM_MP3"),
            new RadioStation("us_ambient", "Ambient.fm", RadioStation.Country.USA, "https://ambient.fm/live/"),
            new RadioStation("us_rock109", "Classic Rock 109", RadioStation.Country.USA, "https://broadcast.classicrock109.com/cr109"),
            new RadioStation("us_hdblues", "HD Radio Blues", RadioStation.Country.USA, "https://haradioblues-rfritschka.radioca.st/"),
            new RadioStation("us_80s", "Free FM 80s", RadioStation.Country.USA, "https://freefm80.radioca.st/")
    );

    /**
     * Private and empty, so no instances exist; every member is static and reads the shared
     * constant.
     */
    private RadioStationCatalog() {
    }

    /**
     * Returns the shared constant itself rather than a copy, so every call yields the same
     * instance; because it came from List.of, a caller that tries add, remove or set gets
     * UnsupportedOperationException instead of altering the catalog for everyone.
     */
    public static List<RadioStation> all() {
        return STATIONS;
    }

    /**
     * Builds a new list on each call by filtering the full catalog; enum constants are singletons,
     * so == compares them correctly. Stream.toList() gives an unmodifiable result that keeps
     * declaration order, so USA returns the US entries from us_wesa through us_80s. A null country
     * matches no station, because no entry has a null country, so the result is an empty list
     * instead of an exception; a country with no entries listed would likewise yield an empty
     * list.
     */
    public static List<RadioStation> byCountry(RadioStation.Country country) {
        return STATIONS.stream().filter(s -> s.country() == country).toList();
    }

    /**
     * Resolves a source string of the form produced by RadioStation.sourceId() back to its
     * station. Null input, a wrong prefix and an unknown id all give Optional.empty(), so callers
     * can try other source kinds without catching exceptions. Surrounding whitespace is not
     * trimmed, so " radio:us_blues" fails the prefix test and comes back empty.
     */
    public static Optional<RadioStation> findSource(String source) {
        // Checks the prefix on a lowercased copy, so "Radio:" and "RADIO:" are accepted too;
        // Locale.ROOT keeps the case mapping independent of the default locale, where rules such
        // as the Turkish dotted and dotless i could otherwise change the result. The null test has
        // to come first, because calling toLowerCase on a null source would throw a
        // NullPointerException.
        if (source == null || !source.toLowerCase(Locale.ROOT).startsWith("radio:")) {
            return Optional.empty();
        }
        // Cuts the six-character prefix by length from the original string, then lowercases the
        // rest so it can be compared with the lowercase catalog ids. Example: "RADIO:US_Blues"
        // passes the check, the substring is "US_Blues", and the id becomes "us_blues". Input of
        // just "radio:" yields an empty id, which matches nothing.
        final String id = source.substring("radio:".length()).toLowerCase(Locale.ROOT);
        // Linear scan of the whole catalog using exact, case-sensitive equals on the already
        // lowercased id; findFirst returns the earliest match in declaration order, so if two
        // entries ever shared an id the later one would be unreachable. Passing a station's own
        // sourceId() returns that station, since ids are stored lowercase.
        return STATIONS.stream().filter(station -> station.id().equals(id)).findFirst();
    }
}
