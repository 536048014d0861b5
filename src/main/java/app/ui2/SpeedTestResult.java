/*
 * Holds the outcome of one network speed test as an immutable value. It keeps the headline latency
 * and download and upload rates, the byte counts, the total duration, and the per-sample lists
 * behind them. equals and hashCode both cover all nine fields in declaration order. toString
 * labels the output "Result(" rather than with the class name.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.List;

public final class SpeedTestResult
{
  /**
   * Nullable: a null latency equals only another null and adds 0 to the hash.
   */
  public final Long latencyMs;
  public final double downloadMbps;
  /**
   * Nullable in the same way as latencyMs; downloadMbps is a primitive and always present.
   */
  public final Double uploadMbps;
  public final long downloadBytes;
  public final long uploadBytes;
  public final long totalDurationMs;
  /**
   * The three sample lists must be non-null, because equals and hashCode call methods on them
   * directly.
   */
  public final List latencySamplesMs;
  public final ArrayList downloadSamplesMbps;
  public final List uploadSamplesMbps;

  public SpeedTestResult(Long latencyMs, double downloadMbps, Double uploadMbps, long downloadBytes, long uploadBytes, long totalDurationMs, List latencySamplesMs, ArrayList downloadSamplesMbps, List uploadSamplesMbps)
  {
    this.latencyMs = latencyMs;
    this.downloadMbps = downloadMbps;
    this.uploadMbps = uploadMbps;
    this.downloadBytes = downloadBytes;
    this.uploadBytes = uploadBytes;
    this.totalDurationMs = totalDurationMs;
    this.latencySamplesMs = latencySamplesMs;
    this.downloadSamplesMbps = downloadSamplesMbps;
    this.uploadSamplesMbps = uploadSamplesMbps;
  }

  @Override
  public final boolean equals(Object obj)
  {
    boolean same;
    if (this != obj)
    {
      if (obj instanceof SpeedTestResult)
      {
        SpeedTestResult result = (SpeedTestResult) obj;
        // Double.compare is used for downloadMbps, so NaN equals NaN and 0.0 differs from -0.0,
        // which matches the doubleToLongBits hashing below.
        if (r4.f_2.a(this.latencyMs, result.latencyMs) && Double.compare(this.downloadMbps, result.downloadMbps) == 0 && r4.f_2.a(this.uploadMbps, result.uploadMbps) && this.downloadBytes == result.downloadBytes && this.uploadBytes == result.uploadBytes && this.totalDurationMs == result.totalDurationMs && r4.f_2.a(this.latencySamplesMs, result.latencySamplesMs) && this.downloadSamplesMbps.equals(result.downloadSamplesMbps) && this.uploadSamplesMbps.equals(result.uploadSamplesMbps))
        {
          same = true;
        }
        else
        {
          same = false;
        }
        if (same) return true;
      }
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode()
  {
    Long latency = this.latencyMs;
    int latencyHash = (latency == null ? 0 : latency.hashCode()) * 31;
    long downloadBits = Double.doubleToLongBits(this.downloadMbps);
    // Each long is folded into an int by XOR-ing its high and low halves, as Long.hashCode does.
    int downloadHash = (latencyHash + ((int) (downloadBits ^ (downloadBits >>> 32)))) * 31;
    Double upload = this.uploadMbps;
    int uploadHash = (downloadHash + (upload == null ? 0 : upload.hashCode())) * 31;
    long downloadBytes = this.downloadBytes;
    // Example: 5,000,000,000 bytes is 0x12A05F200, with high half 0x1 and low half 0x2A05F200,
    // which fold to 0x2A05F201.
    int downloadBytesHash = (uploadHash + ((int) (downloadBytes ^ (downloadBytes >>> 32)))) * 31;
    long uploadBytes = this.uploadBytes;
    int uploadBytesHash = (downloadBytesHash + ((int) (uploadBytes ^ (uploadBytes >>> 32)))) * 31;
    long totalDuration = this.totalDurationMs;
    // Each step multiplies the running value by 31 and adds the next field; latencySamplesMs,
    // downloadSamplesMbps and uploadSamplesMbps come last, in the same order equals checks them.
    return this.uploadSamplesMbps.hashCode() + ((this.downloadSamplesMbps.hashCode() + ((this.latencySamplesMs.hashCode() + (uploadBytesHash + ((int) (totalDuration ^ (totalDuration >>> 32)))) * 31) * 31)) * 31);
  }

  @Override
  public final String toString()
  {
    StringBuilder sb = new StringBuilder("Result(latencyMs=");
    sb.append(this.latencyMs);
    sb.append(", downloadMbps=");
    sb.append(this.downloadMbps);
    sb.append(", uploadMbps=");
    sb.append(this.uploadMbps);
    sb.append(", downloadBytes=");
    sb.append(this.downloadBytes);
    sb.append(", uploadBytes=");
    sb.append(this.uploadBytes);
    sb.append(", totalDurationMs=");
    sb.append(this.totalDurationMs);
    sb.append(", latencySamplesMs=");
    sb.append(this.latencySamplesMs);
    sb.append(", downloadSamplesMbps=");
    sb.append(this.downloadSamplesMbps);
    sb.append(", uploadSamplesMbps=");
    sb.append(this.uploadSamplesMbps);
    sb.append(")");
    return sb.toString();
  }
}
