package app.ui2;

/**
 * Season and episode numbers found in a title, with the character range the code takes up
 * (inclusive end), as ChannelNormalizer.findSeasonEpisode/findTrailingEpisode return them.
 */
public final class EpisodeCode {
    public final int season;
    public final int episode;
    public final u4.c_2 range;

    public EpisodeCode(int season, int episode, u4.c_2 range) {
        this.season = season;
        this.episode = episode;
        this.range = range;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EpisodeCode)) return false;
        EpisodeCode other = (EpisodeCode) o;
        return season == other.season && episode == other.episode
                && range.first == other.range.first && range.last == other.range.last;
    }

    @Override
    public int hashCode() {
        return ((season * 31 + episode) * 31 + range.first) * 31 + range.last;
    }

    @Override
    public String toString() {
        return "EpisodeCode(season=" + season + ", episode=" + episode + ", range=" + range + ")";
    }
}
