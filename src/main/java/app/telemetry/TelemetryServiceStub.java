package app.telemetry;

/**
 * Concrete no-argument subclass of t.a_2, created once for TelemetryClient.FACTORY.
 */
public final class TelemetryServiceStub extends t.a_2 {
	public TelemetryServiceStub() {
		super();
	}
}
