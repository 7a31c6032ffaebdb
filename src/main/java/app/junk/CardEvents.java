package app.junk;

import com.easy.clean.security.feature.result.weather.jsonbean.WeatherEntity;
import com.easy.clean.security.model.CardType;

import java.util.List;

/**
 * EventBus events of the home and result cards.
 */
public class CardEvents {

    /** The data behind one card type has been refreshed; cards of that type re-render. */
    public static class CardEvent {
        public final CardType type;

        public CardEvent(CardType type) {
            this.type = type;
        }
    }

    /** The boost accessibility service finished (result true) or gave up. */
    public static class AccessibilityEvent {
        public final boolean result;

        public AccessibilityEvent(boolean result) {
            this.result = result;
        }
    }

    /** New weather was fetched and stored: today's entry first, then tomorrow's forecast. */
    public static class WeatherListEvent {
        public final List<WeatherEntity.WeathDataBean> weatherList;

        public WeatherListEvent(List<WeatherEntity.WeathDataBean> weatherList) {
            this.weatherList = weatherList;
        }
    }
}
