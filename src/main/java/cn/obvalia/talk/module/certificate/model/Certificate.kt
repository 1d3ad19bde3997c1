package cn.obvalia.talk.module.certificate.model

/**
 * A certificate that the student can still earn ("undo/list"): its kind and subkind name it, as
 * the share page's extras do.
 */
class Certificate(val kind: Int = 0, val subkind: Int = 0, val title: String? = null,
                  val image: String? = null, val description: String? = null)

/** The "ent" of "undo/list". */
class CertificateList(val items: List<Certificate>? = null)

/** An earned certificate ("got/list"); rewardnum star coins are still to claim by sharing it. */
class AwardCertificate(val kind: Int = 0, val subkind: Int = 0, val title: String? = null,
                       val image: String? = null, val rewardnum: Int = 0)

/** The "ent" of "got/list". */
class AwardCertificateList(val items: List<AwardCertificate>? = null)
