package com.bravitro.iptv.data

import com.bravitro.iptv.AppTest
import com.bravitro.iptv.Stands
import com.bravitro.iptv.Stands.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the data types carry, and profiles keeping their own data. */
class RulesTest : AppTest() {
    @Test
    fun titlesImagesAndRatingsAreCleaned() {
        // A trailing year is dropped only when it repeats the one before it. Two different years
        // both stay.
        assertEquals("Filme (2020)", "Filme (2020) (2020)".cleanTitle())
        assertEquals("Filme (2019) (2020)", "Filme (2019) (2020)".cleanTitle())
        assertEquals("http://x/a.png", " http://x/a.png ".goodImg())
        // An image base URL with no file name, and the word "none", are both rejected as null.
        assertNull("http://image.tmdb.org/t/p/w500".goodImg())
        assertNull("none".goodImg())
        // Ratings are rounded to one decimal, so 7.456 becomes 7.5. Non-numbers give null, and a
        // percent sign is stripped.
        assertEquals("7.5", ModelsKt.realRating("7.456"))
        assertNull(ModelsKt.realRating("N/A"))
        assertEquals("75", ModelsKt.realRating("75%"))
        // The "[Dub]" and "DUBLADO FHD" forms of a title reduce to the same base name.
        assertEquals(versionBaseName("Missão Final [Dub]"), versionBaseName("Missão Final DUBLADO FHD"))
    }

    @Test
    fun animePicksFindTheFranchisesAsTheCatalogueWritesThem() {
        await { Session.loginActivated(listOf(Stands.xtream())) }
        assertEquals(listOf("Pokémon Jornadas"), await { AnimePicks.get() }.map { it.name })
    }

    @Test
    fun sortingByRatingYearNameAndDate() {
        fun s(name: String, rating: String?, added: Long) = Stream(Kind.MOVIE, name, name, null, "1", rating = rating, added = added)
        val list = listOf(s("Beta (2019)", "6,5", 3), s("alfa (2021)", null, 1), s("Ética (2020)", "8.1", 2))
        // NOTA reads "6,5" as 6.5 and puts the null rating last, giving 8.1, 6.5, null. ANO orders
        // by the title year: 2021, 2020, 2019. AZ ignores case and accents, so "Ética" sorts as E,
        // after "alfa" and "Beta". RECENTES orders by added, descending: 3, 2, 1.
        assertEquals(listOf("Ética (2020)", "Beta (2019)", "alfa (2021)"), await { sortStreams(list, VodSort.NOTA) }.map { it.name })
        assertEquals(listOf("alfa (2021)", "Ética (2020)", "Beta (2019)"), await { sortStreams(list, VodSort.ANO) }.map { it.name })
        assertEquals(listOf("alfa (2021)", "Beta (2019)", "Ética (2020)"), await { sortStreams(list, VodSort.AZ) }.map { it.name })
        assertEquals(listOf("Beta (2019)", "Ética (2020)", "alfa (2021)"), await { sortStreams(list, VodSort.RECENTES) }.map { it.name })
        // Calling next() on AZ moves to PADRAO, and an unknown name falls back to PADRAO.
        assertEquals(VodSort.PADRAO, VodSort.AZ.next())
        assertEquals(VodSort.PADRAO, VodSort.of("desconhecido"))
    }

    @Test
    fun eachProfileKeepsItsOwnFavouritesAndKidsAreFlagged() {
        await { Session.loginActivated(listOf(Stands.xtream())) }
        await { Parental.filterReady(Session.source!!.streams(Kind.MOVIE, null)) }
        val movie = await { Session.source!!.streams(Kind.MOVIE, "10") }[0]
        Storage.toggleFavorite(movie)
        // The kids profile starts with no favourites, so the movie favourited under the main
        // profile is not shown there.
        val kids = Profiles.add(kids = true)!!
        Profiles.select(kids.id)
        assertTrue(Profiles.isKids)
        assertFalse(Storage.isFavorite(movie))
        Profiles.select(Profiles.MAIN_ID)
        assertTrue(Storage.isFavorite(movie))
        Profiles.remove(kids.id)
        // After removing the kids profile, only the main profile remains.
        assertEquals(1, Profiles.list.size)
    }
}
